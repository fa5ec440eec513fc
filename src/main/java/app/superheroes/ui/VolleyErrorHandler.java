/*
 * Turns a failed Volley request into a message for the user. The type of the error, or of its
 * cause, picks one string resource, which is stored in the activity's errorMessage and shown with
 * showError. The checks run in a fixed order and the first match wins. For example, a TimeoutError
 * with no cause falls through every earlier test and gets the connection-timeout text.
 */
package app.superheroes.ui;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.rentetix.superheroes.MainActivity;
import com.rentetix.superheroes.R;

import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class VolleyErrorHandler implements Response.ErrorListener {
    public final MainActivity activity;

    public VolleyErrorHandler(MainActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // instanceof is false for a null cause, so an error without a cause is matched only by
            // the tests on its own type.
            if (error instanceof com.android.volley.NoConnectionError) {
                this.activity.errorMessage = this.activity.getString(R.string.check_your_internet);
            } else if (error.getCause() instanceof MalformedURLException) {
                this.activity.errorMessage = this.activity.getString(R.string.bad_request);
            } else if ((error.getCause() instanceof IllegalStateException) || (error.getCause() instanceof JSONException) || (error.getCause() instanceof XmlPullParserException)) {
                this.activity.errorMessage =  this.activity.getString(R.string.parse_error);
            } else if (error.getCause() instanceof OutOfMemoryError) {
                this.activity.errorMessage =  this.activity.getString(R.string.out_of_memory);
            } else if (error instanceof com.android.volley.AuthFailureError) {
                this.activity.errorMessage =  this.activity.getString(R.string.authenticated_error);
            } else if ((error instanceof ServerError) || (error.getCause() instanceof ServerError)) {
                this.activity.errorMessage =  this.activity.getString(R.string.server_isnt_responding);
            } else if ((error instanceof TimeoutError) || (error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof ConnectTimeoutException) || (error.getCause() instanceof SocketException)) {
                this.activity.errorMessage =  this.activity.getString(R.string.connection_timeout);
            } else if (error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains(this.activity.getString(R.string.connection_timed_out))) {
                this.activity.errorMessage =  this.activity.getString(R.string.connection_timeout);
            } else {
                this.activity.errorMessage =  this.activity.getString(R.string.an_uknown_error);
            }
        } finally {
            // Because this is in finally, showError runs even if a getString call above throws,
            // and in that case errorMessage still holds its earlier value.
            this.activity.showError(this.activity.errorMessage);
        }
    }
}
