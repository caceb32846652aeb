/*
 * Shows the account's top-up history in a vertical list, fetched from the server when the screen
 * opens and again on each pull-to-refresh. onCreate wires the list, divider and refresh listener,
 * then calls TopUpHistory. TopUpHistory reads the stored MPIN, account ID and auth token, shows a
 * progress panel and enqueues an asynchronous Retrofit request. The callback hides the panel and
 * then either installs a new adapter over the returned rows, shows the empty-state text, or shows
 * a toast with the server or error message. The response, failure and synchronous-error paths each
 * switch the same views back and each end the refresh spinner.
 */
package com.dorlezo.keygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlezo.keygen.Adapter.TopUpHistoryAdapter;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.topup.TopUpPost;
import com.dorlezo.keygen.api.topup.TopUpResult;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopUpHistoryActivity extends AppCompatActivity {

    private RecyclerView TopUpHistoryRV;
    private LinearLayout progressLayout;
    private TextView Message, NoTopUpHistory;
    private TopUpHistoryAdapter topUpHistoryAdapter;
    /**
     * Replaced by the server list on each non-empty success; the initial empty list is never
     * handed to an adapter, because the adapter is only built after this field is reassigned.
     */
    private ArrayList<TopUpResult> topUpResults = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private ActionBar actionBar;
    private CommonUtil commonUtil;
    private SwipeRefreshLayout SwipeRefresh;
    /**
     * Re-read from SharedPrefs at the start of every load, so a value changed elsewhere is used by
     * the next refresh; they stay empty strings until the first load.
     */
    private String MPIN = "", AccountID = "", AuthToken = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_history);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());

        actionBar=getSupportActionBar();
        // Enables the up arrow, whose android.R.id.home click is handled in onOptionsItemSelected
        // by finishing the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.top_up_history));

        SwipeRefresh = findViewById(R.id.SwipeRefresh);
        TopUpHistoryRV = findViewById(R.id.TopUpHistoryRV);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        NoTopUpHistory = findViewById(R.id.NoTopUpHistory);

        // Vertical and not reversed; the divider takes its orientation from this manager, so the
        // lines fall between rows.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration itemDecor = new DividerItemDecoration(TopUpHistoryRV.getContext(), layoutManager.getOrientation());
        TopUpHistoryRV.addItemDecoration(itemDecor);
        TopUpHistoryRV.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a full
        // relayout when items change.
        TopUpHistoryRV.setHasFixedSize(true);

        SwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner showing during the load; every outcome path of TopUpHistory
                // turns it off again.
                SwipeRefresh.setRefreshing(true);
                TopUpHistory();
            }
        });

        // First load on open; after this, loads come only from the pull-to-refresh listener above.
        TopUpHistory();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts one history request and returns at once; Retrofit delivers the result to the callback
     * on the main thread. A refresh made while a load is pending enqueues a second request, and
     * both callbacks update the same views.
     */
    private void TopUpHistory() {
        try {
            // Loading state: only the progress panel is visible until a callback or the catch
            // below restores the list.
            Message.setText(getString(R.string.PleaseWaitLoadingTopupHistory));
            progressLayout.setVisibility(View.VISIBLE);
            TopUpHistoryRV.setVisibility(View.GONE);
            NoTopUpHistory.setVisibility(View.GONE);
            MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
            AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
            AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
            // The three stored values fill the middle arguments; the first is an empty string and
            // the last a fixed string.
            Call<TopUpPost> topUpPostCall = RetrofitClient.getPostService()
                    .getRetailerTransaction("", AccountID, AuthToken, MPIN, "be2cb91913f1e8");
            topUpPostCall.enqueue(new Callback<TopUpPost>() {
                @Override
                public void onResponse(@NonNull Call<TopUpPost> call, @NonNull Response<TopUpPost> response) {
                    try{
                        // Done before the body is checked, so every response outcome, including a
                        // caught exception, leaves the list visible instead of the progress panel.
                        progressLayout.setVisibility(View.GONE);
                        TopUpHistoryRV.setVisibility(View.VISIBLE);
                        if (SwipeRefresh.isRefreshing()) {
                            SwipeRefresh.setRefreshing(false);
                        }
                        if(response.isSuccessful()){
                            TopUpPost topupPost = response.body();
                            // A missing response field counts as an error and shows the generic
                            // message instead of the server's.
                            if(topupPost.getResponse()!=null){
                                // The match ignores case, so "SUCCESS" also passes; any other
                                // value shows the server message and keeps whatever adapter an
                                // earlier load set.
                                if(topupPost.getResponse().equalsIgnoreCase("success")){
                                    // With a null or empty list the rows of an earlier load are
                                    // hidden and the empty-state text shows with the server
                                    // message.
                                    if (topupPost.getData()!=null && topupPost.getData().size() > 0){
                                        topUpResults = topupPost.getData();
                                        Toast.makeText(TopUpHistoryActivity.this, topupPost.getMessage(), Toast.LENGTH_LONG).show();
                                        // A new adapter is built for each load instead of updating
                                        // the old one, so the rows always match this reply.
                                        topUpHistoryAdapter = new TopUpHistoryAdapter(TopUpHistoryActivity.this, topUpResults);
                                        TopUpHistoryRV.setAdapter(topUpHistoryAdapter);

                                        NoTopUpHistory.setVisibility(View.GONE);
                                    } else {
                                        TopUpHistoryRV.setVisibility(View.GONE);
                                        NoTopUpHistory.setVisibility(View.VISIBLE);
                                        Toast.makeText(TopUpHistoryActivity.this, topupPost.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else{
                                    Toast.makeText(TopUpHistoryActivity.this, topupPost.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else{
                                Toast.makeText(TopUpHistoryActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                            }
                        } else{
                            // An HTTP error code shows Retrofit's status message, for example the
                            // reason phrase of a 500 reply.
                            Toast.makeText(TopUpHistoryActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        // Reports only the exception message; the visibility set at the top of
                        // onResponse stays as it is.
                        Toast.makeText(TopUpHistoryActivity.this, "Exception - "+e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<TopUpPost> call, @NonNull Throwable t) {
                    if (SwipeRefresh.isRefreshing()) {
                        SwipeRefresh.setRefreshing(false);
                    }
                    progressLayout.setVisibility(View.GONE);
                    TopUpHistoryRV.setVisibility(View.VISIBLE);
                    // NoTopUpHistory is shown on network failure, a thrown exception or an empty
                    // list.
                    // Non-success responses just show a toast.
                    NoTopUpHistory.setVisibility(View.VISIBLE);
                    Toast.makeText(TopUpHistoryActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e){
            if (SwipeRefresh.isRefreshing()) {
                SwipeRefresh.setRefreshing(false);
            }
            progressLayout.setVisibility(View.GONE);
            TopUpHistoryRV.setVisibility(View.VISIBLE);
            NoTopUpHistory.setVisibility(View.VISIBLE);
            Toast.makeText(TopUpHistoryActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }
}
