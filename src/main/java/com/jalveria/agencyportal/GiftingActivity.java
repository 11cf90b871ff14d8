/*
 * Shows the total coin value of gifts for one user over a chosen time span, fetched from a web
 * API. Three selector views pick the span: today, the current month, or a range from a calendar
 * picker, and onResume loads today each time the screen comes to the front. Each choice turns into
 * a pair of millisecond bounds, through startof or through the picker, and then goes to getlist.
 * getlist sends a GET request with the bounds in seconds on one shared Volley queue. The response
 * handler prices each gift record by its name and writes the sum into txttotal, and the queue is
 * stopped in onDestroy.
 */
package com.jalveria.agencyportal;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrewjapar.rangedatepicker.CalendarPicker;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftingActivity extends AppCompatActivity {
    /**
     * The base of every request. It stays empty when the launching intent has no userid extra.
     * When it is set, it already ends in & so getlist can append the start parameter directly.
     */
    String url = "";
    ProgressBar progressBar;
    String useruid;
    LinearLayout lrncal;
    TextView txtdate, txtmonth;

    TextView txttoday;
    CalendarPicker calendar_view;
    TextView txttotal;
    RequestQueue pagequeue;

    /**
     * Has the public void method(View) signature that a layout onClick attribute needs.
     */
    public void finishthis(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifting);

        if (getIntent().getStringExtra("userid") != null) {
            // The userid is appended exactly as given, without URL encoding.
            url = "https://portal.example/Api/Gifting/getsinglegifting.php?uid=" + getIntent().getStringExtra("userid") + "&";
        }

        progressBar = findViewById(R.id.progressbar);
        txttotal = findViewById(R.id.txttotal);
        lrncal = findViewById(R.id.lrncal);
        txtdate = findViewById(R.id.txtdate);
        txtmonth = findViewById(R.id.txtmonth);
        calendar_view = findViewById(R.id.calendar_view);
        txttoday = findViewById(R.id.txttoday);
        // Each selector highlights itself with pinkback1 and white text and resets the other two
        // to editbackgray with black text, so only one looks active at a time.
        txtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtdate.setBackgroundResource(R.drawable.pinkback1);
                txttoday.setBackgroundResource(R.drawable.editbackgray);
                txtmonth.setBackgroundResource(R.drawable.editbackgray);

                txtdate.setTextColor(Color.WHITE);
                txtmonth.setTextColor(Color.BLACK);
                txttoday.setTextColor(Color.BLACK);

                // No fetch happens here. For a custom range, the request is sent later, when the
                // picker reports a selection.
                showdatedialog();
            }
        });
        txtmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtdate.setBackgroundResource(R.drawable.editbackgray);
                txttoday.setBackgroundResource(R.drawable.editbackgray);
                txtmonth.setBackgroundResource(R.drawable.pinkback1);
                txtmonth.setTextColor(Color.WHITE);
                txttoday.setTextColor(Color.BLACK);
                txtdate.setTextColor(Color.BLACK);

                // One Calendar gives both bounds: startof works on a clone, so calendar still
                // holds the current time for the end bound.
                Calendar calendar = Calendar.getInstance();
                // From the 1st of this month at midnight up to now.
                long millis = startof(calendar, true);
                getlist(millis, calendar.getTimeInMillis());

            }
        });
        txttoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears range text left over from the picker, because the total shown will now be
                // for today.
                txtdate.setText("Select Date");
                txtdate.setBackgroundResource(R.drawable.editbackgray);
                txttoday.setBackgroundResource(R.drawable.pinkback1);

                txttoday.setTextColor(Color.WHITE);
                txtmonth.setTextColor(Color.BLACK);
                txtdate.setTextColor(Color.BLACK);

                txtmonth.setBackgroundResource(R.drawable.editbackgray);
                Calendar calendar = Calendar.getInstance();
                // From today's midnight up to now.
                long mill = startof(calendar, false);
                getlist(mill, calendar.getTimeInMillis());
            }
        });
    }

    /**
     * Sets up the range picker and shows its container. The container is hidden again only after a
     * range is chosen.
     */
    void showdatedialog() {
        Calendar fromdate = Calendar.getInstance();
        // The selectable range starts at this fixed instant and ends at the current time.
        fromdate.setTimeInMillis(1610685080816L);

        Calendar enddate = Calendar.getInstance();
        calendar_view.setMode(CalendarPicker.SelectionMode.RANGE);
        calendar_view.setRangeDate(fromdate.getTime(), enddate.getTime());
        // The listener is set again every time the picker opens. The two String arguments are not
        // used.
        calendar_view.setOnRangeSelectedListener(new Function4<Date, Date, String, String, Unit>() {

            @Override
            public Unit invoke(Date date, Date date2, String s, String s1) {

                // Uses the default locale and time zone, with a two-digit day and month followed
                // by a four-digit year.
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");

                txtdate.setText(inputFormat.format(date) + " to " + inputFormat.format(date2));
                // The bounds are the picker's Date values as given. They are not passed through
                // startof.
                getlist(date.getTime(), date2.getTime());
                lrncal.setVisibility(View.GONE);
                // The Kotlin function type expects a Unit result, and null is returned in its
                // place.
                return null;

            }
        });
        lrncal.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate as well, so today's total is fetched on first display and again on
        // every return to the screen. The selector highlights are left as they were.
        Calendar calendar = Calendar.getInstance();
        long mill = startof(calendar, false);
        getlist(mill, calendar.getTimeInMillis());
    }

    /**
     * Midnight at the start of the given day, or of the 1st of its month when month is true.
     */
    static long startof(Calendar now, boolean month) {
        // Works on a clone so the caller's Calendar keeps the current time for use as the end
        // bound. Example: with month true and now on the 17th at 14:30:12.345, the result is the
        // 1st of the same month at 00:00:00.000 in the default time zone.
        Calendar start = (Calendar) now.clone();
        if (month) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    public void getlist(long startdate, long date) {

        // Shown here and hidden again in both the success listener and the error listener.
        progressBar.setVisibility(View.VISIBLE);
        // The one queue of this screen, made on the first call and stopped in onDestroy.
        if (pagequeue == null) pagequeue = Volley.newRequestQueue(this);
        // The bounds go out in whole seconds, and integer division drops the leftover
        // milliseconds, so 86400999 becomes 86400.
        String requesturl = url + "start=" + (startdate / 1000)
                + "&end=" + (date / 1000);
        Log.e("url", requesturl);
        // Volley delivers both listeners on the main thread, so they can update views directly.
        StringRequest request = new StringRequest(Request.Method.GET, requesturl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("values", response);
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Expected shape: a boolean error and a records object whose own
                            // records array holds one object per gift. records is read before
                            // error is checked, so a reply without it goes to the catch even when
                            // error is true.
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean error = jsonObject.getBoolean("error");
                            JSONObject jsonObject1 = jsonObject.getJSONObject("records");
                            // When error is true, nothing is written and the previous total stays
                            // on screen.
                            if (!error) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("records");
                                // The sum is kept as a long, while each gift's value is an int.
                                long totalcoins = 0L;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    // Two users are read from every record, the second from keys
                                    // ending in 1. Any missing key throws JSONException, which
                                    // abandons the whole loop for the catch, so no partial total
                                    // is ever written.
                                    User userInfo = new User(jsonObject2.getString("id"), jsonObject2.getString("firstname"),
                                            jsonObject2.getString("lastname"),
                                            jsonObject2.getString("image"), jsonObject2.getString("thumb"),
                                            jsonObject2.getString("email"), jsonObject2.getString("gender"),
                                            jsonObject2.getString("age"), Long.parseLong(jsonObject2.getString("coin")),
                                            jsonObject2.getString("type"), jsonObject2.getString("type"),
                                            jsonObject2.getString("country"), jsonObject2.getInt("onlinestatus"),
                                            jsonObject2.getString("uid"), jsonObject2.getString("status"),
                                            jsonObject2.getLong("level"));
                                    User userInfo1 = new User(jsonObject2.getString("id1"), jsonObject2.getString("firstname1"),
                                            jsonObject2.getString("lastname1"),
                                            jsonObject2.getString("image1"), jsonObject2.getString("thumb1"),
                                            jsonObject2.getString("email1"), jsonObject2.getString("gender1"),
                                            jsonObject2.getString("age1"), Long.parseLong(jsonObject2.getString("coin1")),
                                            jsonObject2.getString("type1"), jsonObject2.getString("type1"),
                                            jsonObject2.getString("country1"), jsonObject2.getInt("onlinestatus1"),
                                            jsonObject2.getString("uid1"), jsonObject2.getString("status1"),
                                            jsonObject2.getLong("level1"));

                                    // Map the gift name to its index, then the index to its coin value
                                    int pos = -1;
                                    // Name prefixes set a base value first: 20 for crystal names
                                    // and 10 for emoji names. No case below starts with either
                                    // prefix, so for those names pos stays -1 and the base value
                                    // stands.
                                    int coins = 0;
                                    String name=jsonObject2.getString("gift");
                                    if (name.startsWith("crystal")){
                                        coins = 20;
                                    }
                                    else if (name.startsWith("emoji")){
                                        coins = 10;
                                    }
                                    // Matches exact names only. A name that matches no case and no
                                    // prefix leaves pos at -1 and coins at 0, so it adds nothing
                                    // to the total.
                                    switch (name){
                                        case "loveicon":
                                            pos = 14;
                                            break;
                                        case "gift":
                                            pos = 7;
                                            break;
                                        case "rose":
                                            pos = 15;
                                            break;
                                        case "flower":
                                            pos = 1;
                                            break;
                                        case "hearts":
                                            pos = 0;
                                            break;
                                        case "burgur":
                                            pos = 2;
                                            break;
                                        case "butterfly":
                                            pos = 3;
                                            break;
                                        case "birdheart":
                                            pos = 4;
                                            break;
                                        case "cap":
                                            pos = 5;
                                            break;
                                        case "dog":
                                            pos = 6;
                                            break;
                                        case "sparrow":
                                            pos=11;
                                            break;
                                        case "hbd":
                                            pos = 8;
                                            break;
                                        case "lips":
                                            pos = 9;
                                            break;
                                        case "money":
                                            pos = 10;
                                            break;
                                        case "treasure":
                                            pos = 12;
                                            break;
                                        case "tuktuk":
                                            pos = 13;
                                            break;
                                        case "box":
                                            pos = 17;
                                            break;
                                        case "heartcake":
                                            pos = 18;
                                            break;
                                        case "queen":
                                            pos = 21;
                                            break;
                                        case "king":
                                            pos = 22;
                                            break;
                                        case "earring":
                                            pos=23;
                                            break;
                                        case "emptyheart":
                                            pos=24;
                                            break;
                                        case "bucket":
                                            pos=25;
                                            break;
                                        case "ring":
                                            pos = 20;
                                            break;
                                        case "neckless":
                                            pos = 19;
                                            break;
                                        case "happy":
                                            pos = 16;
                                            break;
                                        case "bag":
                                            pos = 26;
                                            break;
                                        case "band":
                                            pos=27;
                                            break;
                                        case "celebration":
                                            pos=28;
                                            break;
                                    }
                                    // Turns each position into a coin value, and several positions
                                    // share one. For example, rose (15) and loveicon (14) are both
                                    // 80, and queen, king, earring and bucket are each 50000.
                                    // Trace: gift gives pos 7 and 100 coins, and happy gives pos
                                    // 16 and 15000 coins.
                                    switch (pos){
                                        case 16:
                                            coins=15000;
                                            break;
                                        case 12:
                                            coins=160;
                                            break;
                                        case 7:
                                            coins=100;
                                            break;
                                        case 8:
                                            coins=110;
                                            break;
                                        case 9:
                                            coins=120;
                                            break;
                                        case 0:
                                            coins=500;
                                            break;
                                        case 10:
                                            coins=130;
                                            break;
                                        case 23:
                                        case 22:
                                        case 21:
                                        case 25:
                                            coins=50000;
                                            break;
                                        case 17:
                                            coins=20000;
                                            break;
                                        case 18:
                                        case 27:
                                            coins=25000;
                                            break;
                                        case 19:
                                            coins=30000;
                                            break;
                                        case 26:
                                            coins=10000;
                                            break;
                                        case 24:
                                            coins=1000;
                                            break;
                                        case 20:
                                            coins=40000;
                                            break;
                                        case 1:
                                        case 2:
                                            coins=200;
                                            break;
                                        case 3:
                                            coins=140;
                                            break;
                                        case 4:
                                            coins=210;
                                            break;
                                        case 5:
                                            coins=150;
                                            break;
                                        case 6:
                                        case 11:
                                            coins=230;
                                            break;
                                        case 13:
                                            coins=170;
                                            break;
                                        case 15:
                                        case 14:
                                            coins=80;
                                            break;
                                        case 28:
                                            coins=5000;
                                            break;
                                    }
                                    // Example: records for rose, gift and crystal2 add 80 + 100 +
                                    // 20 = 200.
                                    totalcoins=totalcoins+coins;
                                }
                                // Written once, after the whole array is summed. The label says
                                // Gifts, but the number is the summed coin value.
                                txttotal.setText("Total Gifts   : "+totalcoins);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shown for malformed JSON and for missing keys alike, with the
                            // parser's message appended.
                            Toast.makeText(GiftingActivity.this, "No Data Found " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts only hide the progress bar and log the
                        // error. The previous total stays on screen.
                        progressBar.setVisibility(View.GONE);
                        if (error != null) {
                            Log.e("error", "" + error.getLocalizedMessage());
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        pagequeue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pagequeue != null) {
            // Stops the queue's dispatcher threads when the screen is destroyed. The null check
            // covers a screen that never fetched.
            pagequeue.stop();
        }
    }
}
