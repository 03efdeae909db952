/*
 * Backs up all feedback to a CSV file in one pass when the screen opens. onCreate shows a
 * non-cancellable progress dialog and posts a Volley request. The response listener dismisses the
 * dialog, then either shows the server's message or hands the result array to writeBackup, which
 * writes the header and each row through writeRow. Every outcome (success, server error, parse or
 * file failure, network error) ends as text in tv_backup_message.
 */
package com.telrorio.snsjfeedback.activities;

import Common.AllApiActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrorio.snsjfeedback.Progressbar.MyProgressbar;
import com.telrorio.snsjfeedback.R;
import com.telrorio.snsjfeedback.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches every feedback and writes it to a spreadsheet file (CSV: a header row, then one row per
 * feedback) in the app's external files folder, then shows where and how many rows.
 */
public class BackupFeedbackSuggestionActivity extends BaseActivity {

    /** The columns of the file: the keys of each feedback row, in the server's order. */
    private static final String[] COLUMNS = {"id", "cust_id", "cust_name", "cust_age", "cust_pic", "gender",
            "cust_mobile", "cust_phone", "cust_email", "dob", "anni", "address", "city", "variety_rating",
            "sales_rating", "overall_rating", "suggestion", "info_id", "info_medium_id", "sign_name", "date"};

    private Toolbar toolbar;
    private TextView tv_backup_message;
    /**
     * Shown from onCreate until the request answers, and dismissed in both listeners.
     */
    private MyProgressbar progressDialog;

    /**
     * Fixed id, sent as the cust_id POST parameter, as FeedbackSuggestionListActivity sends it.
     */
    private String CUST_ID = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_feedback_suggestion);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_backup_message = (TextView) findViewById(R.id.tv_backup_message);
        progressDialog = new MyProgressbar(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.backup_feedback));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // It is made non-cancellable after showing, so the user waits for the single request
        // started next.
        progressDialog.show();
        progressDialog.setCancelable(false);
        getFeedbackSuggestion();
    }

    private void getFeedbackSuggestion() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AllApiActivity.GET_FEEDBACK_SUGGESTION_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // The server flags failure with error=true and a message; result is
                            // read only otherwise.
                            if (jsonObj.getBoolean("error")) {
                                tv_backup_message.setText(jsonObj.getString("message"));
                            } else {
                                JSONArray jarray = jsonObj.getJSONArray("result");
                                File file = writeBackup(jarray);
                                // The saved message is filled with the row count and the file's
                                // absolute path; for example, 12 feedbacks give 12 data rows after
                                // the header.
                                tv_backup_message.setText(getString(R.string.backup_saved, jarray.length(), file.getAbsolutePath()));
                            }
                        } catch (JSONException | IOException e) {
                            tv_backup_message.setText(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network or HTTP failures show Volley's error message in place of the result.
                tv_backup_message.setText(error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // These go as form parameters in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("cust_id", CUST_ID);
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Writes the header row and one row per feedback, every field quoted, to
     * feedback_backup.csv in the external files folder, replacing an earlier backup.
     */
    private File writeBackup(JSONArray jarray) throws JSONException, IOException {
        // getExternalFilesDir(null) is the app-specific folder on external storage, which is
        // removed along with the app.
        File file = new File(getExternalFilesDir(null), "feedback_backup.csv");
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            // The header comes first, so the column order of every data row follows COLUMNS.
            writeRow(writer, COLUMNS);
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject object = jarray.getJSONObject(i);
                String[] row = new String[COLUMNS.length];
                for (int c = 0; c < COLUMNS.length; c++) {
                    // getString throws if a row lacks a column, which ends the whole backup;
                    // non-string values are written as their text.
                    row[c] = object.getString(COLUMNS[c]);
                }
                writeRow(writer, row);
            }
        } finally {
            // Closing in finally releases the file even when a row fails partway through.
            writer.close();
        }
        return file;
    }

    /** Quotes each field, doubling its quotes, so commas and line breaks stay inside it. */
    private void writeRow(Writer writer, String[] fields) throws IOException {
        for (int c = 0; c < fields.length; c++) {
            if (c > 0)
                writer.write(",");
            // For example, the value He said "hi", ok is written as "He said ""hi"", ok".
            writer.write("\"" + fields[c].replace("\"", "\"\"") + "\"");
        }
        // CRLF ends each row, the line break the CSV format uses.
        writer.write("\r\n");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up returns to the previous screen by closing this one.
        finish();
        return true;
    }
}
