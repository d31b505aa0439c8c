/*
 * Lists the user's message threads. onCreate sets up the toolbar with an up button and a vertical
 * list, then GETs "message-threads" through MethodHelper.getJson. From each entry of the
 * response's "data" array only the last message's body and sender id are kept, and the resulting
 * models go to a ThreadMessageAdapter. Request failures are shown by getJson's own error handling.
 */
package com.solvivex.solvivex;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.Response;
import com.solvivex.solvivex.Adapters.ThreadMessageAdapter;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Models.MessageThreadModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's message threads, each shown by its last message.
 */
public class AllMessagesActivity extends AppCompatActivity {
    RecyclerView rv_threads;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the stored language, so resources loaded for this activity
        // use it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_messages);
        // Called after setContentView; it also sets the window's layout direction, right-to-left
        // for Arabic.
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv_threads = findViewById(R.id.rv_threads);
        rv_threads.setLayoutManager(new LinearLayoutManager(this));
        getThreads();
    }

    private void getThreads() {
        // Volley delivers the response on the main thread, so the adapter can be set directly in
        // the listener.
        MethodHelper.getJson(this, "message-threads", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    List<MessageThreadModel> threadlist = new ArrayList<>();
                    // An empty "data" array gives an empty list and so an empty screen, not an
                    // error.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject last_message = jsonArray.getJSONObject(i).getJSONObject("last_message");
                        MessageThreadModel model = new MessageThreadModel();
                        model.setLast_message_body(last_message.getString("body"));
                        // Read as text, like the stored "user_id" the adapter compares it with.
                        model.setLast_message_sender_id(last_message.getString("sender_id"));
                        threadlist.add(model);
                    }
                    rv_threads.setAdapter(new ThreadMessageAdapter(AllMessagesActivity.this, threadlist));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, returning to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
