/*
 * Signs a driver in by checking that the mobile number and password fields are filled and then
 * posting them to the login endpoint through the shared Volley queue. The number goes in the URL
 * and the password goes in the form body. The server's plain-text reply decides the outcome:
 * "true" saves a login flag and the number in the "login" preferences and moves on to
 * SplashScreen, "false" shows an error toast, and any other reply is shown as it is. The screen
 * also styles its labels with two asset fonts, opens the dialer for a fixed number, links to
 * Registration and asks for confirmation before exiting on back.
 */
package com.pellavio.app.ridemedriver;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pellavio.app.ridemedriver.conn.config;
import com.pellavio.app.ridemedriver.utils.MyVolley;

import java.util.HashMap;
import java.util.Map;

public class Login extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches in order to open the dialer.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    private TextView txthelpnumber;
    private Button button_login;
    private EditText edtmobileeno, edtpassword;
    /**
     * Scratch references reused while styling views; after onCreate they hold btn_register and
     * txt_newuser, so they do not name any one view reliably.
     */
    Button button;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The three title words share this font; every later label, button and the help number use
        // Abel instead.
        Typeface custom1 = Typeface.createFromAsset(getAssets(), "BerlinSansFBDemiBold.ttf");
        TextView txt_ride = (TextView) findViewById(R.id.ride);
        txt_ride.setTypeface(custom1);
        TextView txt_me = (TextView) findViewById(R.id.me);
        txt_me.setTypeface(custom1);
        TextView txt_driver = (TextView) findViewById(R.id.driver);
        txt_driver.setTypeface(custom1);
        Typeface custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
        // text View
         textView = (TextView) findViewById(R.id.txt_mob);
        custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
       textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_get_otp);
        custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
       textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_forget);
        custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
       textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_pwd);
        custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
       textView.setTypeface(custom);
        // txt_password is the same id that edtpassword is looked up by below, so the password
        // field gets this font too.
        textView = (TextView) findViewById(R.id.txt_password);
        custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
       textView.setTypeface(custom);
        button = (Button) findViewById(R.id.btn_login);
        custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
        button.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_newuser);
        custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
        textView.setTypeface(custom);
        button = (Button) findViewById(R.id.btn_register);
        custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
        button.setTypeface(custom);
        // custom still holds the Abel typeface from the register button.
        txthelpnumber = (TextView) findViewById(R.id.txt_helpmobileno);
        txthelpnumber.setTypeface(custom);
        txthelpnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission; the user still has to press call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550100042"));
                startActivity(intent);
            }
        });
        edtmobileeno = (EditText) findViewById(R.id.txt_mobile);
        edtpassword = (EditText) findViewById(R.id.txt_password);
        button_login = (Button) findViewById(R.id.btn_login);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                String mobileno = edtmobileeno.getText().toString();
                String password = edtpassword.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so a number made of
                // spaces passes. The mobile number is checked first, so at most one field shows an
                // error per tap.
                if (TextUtils.isEmpty(mobileno)) {
                    edtmobileeno.setError("write your register mobile no");
                } else if (TextUtils.isEmpty(password)) {
                    edtpassword.setError("enter your login password");
                } else {
                 userLogin(mobileno, password);
                }
            }
        });

        // to perform action when show finish button at keyboard
        edtpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Handles either a hardware Enter key going down or the soft keyboard's Done
                // action. IME actions can arrive with a null event, which is why the null check
                // comes first, and matching only ACTION_DOWN keeps one key press from logging in
                // twice.
                if (((event != null) && (event.getKeyCode()==KeyEvent.KEYCODE_ENTER) && (event.getAction()==KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    String mobileno = edtmobileeno.getText().toString();
                    String password = edtpassword.getText().toString();
                    if (TextUtils.isEmpty(mobileno)) {
                        edtmobileeno.setError("write your register mobile no");
                    } else if (TextUtils.isEmpty(password)) {
                        edtpassword.setError("enter your login password");
                    } else {
                    userLogin(mobileno, password);
                    }
                }

                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs after the login starts.
                return false;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A REQUEST_PHONE_CALL result opens the same dialer intent as the help number; any other
        // request code falls through and does nothing.
        switch (requestCode) {
            case REQUEST_PHONE_CALL: {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550100042"));
                startActivity(intent);

                return;
            }



        }

    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour, so the activity closes only when Yes is chosen in
        // this dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setMessage(R.string.exitmessage);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    public void forgotpassword(View view) {
    }
    public void register(View view) {
        // The activity is not finished, so pressing back on Registration returns here.
        Intent intent = new Intent(this, Registration.class);
        startActivity(intent);
    }

    public void getotp(View view) {
    }

    private void userLogin(final String mobileno, final String password)
    {
        // The last two arguments make the dialog non-indeterminate and non-cancelable, so the
        // screen stays blocked until one of the Volley listeners dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(Login.this, "Login", "please wait....", false, false);
        // The number is URI-encoded before it is appended; for example "+1 555" becomes
        // "%2B1%20555".
        String url=config.LOGIN_URL+Uri.encode(mobileno);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url , new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                // Trimming lets a reply with a trailing newline still match; the match is
                // case-sensitive, so "True" falls to the last branch.
                if (response.trim().equals("true")) {
                    // commit writes synchronously, so the flag and number are stored before the
                    // next activity starts.
                    SharedPreferences sharedPreferences=getSharedPreferences("login", MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putBoolean("islogin",true);
                    editor.putString("drivermobileno",mobileno);
                    editor.commit();

                    Intent intent = new Intent(Login.this, SplashScreen.class);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so back from the
                    // next screen does not return here.
                    finish();
                }
                else if(response.trim().equals("false"))
                {
                    Toast.makeText(Login.this, "login failed. userid/ password invalid.", Toast.LENGTH_SHORT).show();
                }
                else
                    {
                    // Any reply other than true or false, such as a server message, is shown raw
                    // to the driver.
                    Toast.makeText(Login.this, response, Toast.LENGTH_SHORT).show();
                    }


            }

        }, new Response.ErrorListener() {


            // This error listener will override the method
            // When any error will occur, this method will
            // gets called
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on timeout, network failure or an error HTTP status; the dialog is
                // dismissed first so the screen unblocks before the toast.
                progressDialog.dismiss();
                Toast.makeText(Login.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            // The password goes in the POST body, so it stays out of server and proxy logs.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", password);
                return params;
            }
        };
        RequestQueue requestQueue= MyVolley.queue(this);
        // With caching off, every attempt reaches the server instead of reusing an earlier reply.
        stringRequest.setShouldCache(false);
        int socketTimeout = 20000;//20 seconds
        // A 20000 ms timeout with 0 retries means one POST attempt: after 20 seconds without a
        // reply the error listener fires. The backoff multiplier has no effect when the retry
        // count is zero.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }
}
