/*
 * Base screen for customer lists. A subclass supplies the layout, the title, the Retrofit call and
 * the adapter. load runs that call with the stored account ID, auth token and MPIN. onCreate binds
 * the shared views and loads once; pull-to-refresh and subclasses call load again later. Each
 * usable reply swaps in a fresh adapter built from the returned list, and the empty text shows
 * whenever that list is empty.
 */
package com.dorlezo.keygen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.PostService;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.customer.CustomerPost;
import com.dorlezo.keygen.api.customer.CustomerResult;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A screen that lists customers from one CustomerPost call, with pull-to-refresh and an empty
 * text. The layout holds SwipeRefresh, CustomerRV, progressLayout, Message and NoCustomerList.
 */
abstract class CustomerPostListActivity extends SubScreenActivity {

    /**
     * Bound in onCreate from ids that every subclass layout must define, since load uses all of
     * them.
     */
    protected SwipeRefreshLayout SwipeRefresh;
    protected RecyclerView CustomerRV;
    protected LinearLayout progressLayout;
    protected TextView Message, NoCustomerList;

    protected abstract int layout();

    protected abstract int title();

    /**
     * Called on every load with the stored session values. It must return a new Call each time,
     * because a Retrofit Call can be enqueued only once.
     */
    protected abstract Call<CustomerPost> request(PostService service, String AccountID, String AuthToken, String MPIN);

    /**
     * Called on every usable reply with the new list, so a subclass that keeps the returned
     * adapter always holds the one on screen.
     */
    protected abstract RecyclerView.Adapter<?> adapter(ArrayList<CustomerResult> customers);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() and title() run here, before a subclass's own onCreate body, so they must not
        // depend on fields that body sets.
        setUpScreen(layout(), title());

        SwipeRefresh = findViewById(R.id.SwipeRefresh);
        CustomerRV = findViewById(R.id.CustomerRV);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        NoCustomerList = findViewById(R.id.NoCustomerList);
        CustomerRV.setLayoutManager(new LinearLayoutManager(this));
        // Refresh and the first load both go through load, so they behave the same way.
        SwipeRefresh.setOnRefreshListener(this::load);
        // Called only after every view is bound, because load touches all of them.
        load();
    }

    protected void load() {
        // When offline, the spinner stops and the current list stays rather than being cleared.
        if (!CommonUtil.isOnline(this)) {
            SwipeRefresh.setRefreshing(false);
            Toast.makeText(this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
            return;
        }
        Message.setText(getString(R.string.PleaseWaitLoadingCustomerList));
        progressLayout.setVisibility(View.VISIBLE);
        // The empty text is hidden during the request so it does not show beneath the progress
        // overlay.
        NoCustomerList.setVisibility(View.GONE);
        request(RetrofitClient.getPostService(),
                SharedPrefs.getStringValue("AccountID", getApplicationContext()),
                SharedPrefs.getStringValue("AuthToken", getApplicationContext()),
                SharedPrefs.getStringValue("MPIN", getApplicationContext())).enqueue(new Callback<CustomerPost>() {
            @Override
            public void onResponse(Call<CustomerPost> call, Response<CustomerPost> response) {
                progressLayout.setVisibility(View.GONE);
                SwipeRefresh.setRefreshing(false);
                CustomerPost body = response.body();
                // A null body or a missing response field leaves the old adapter and list in
                // place.
                if (body == null || body.getResponse() == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                // Any reply other than "success", or a success with null data, yields an empty
                // list. For example, a failed reply shows its message, clears the rows and shows
                // NoCustomerList.
                ArrayList<CustomerResult> customers = body.getResponse().equalsIgnoreCase("success") && body.getData() != null
                        ? body.getData() : new ArrayList<>();
                if (!body.getResponse().equalsIgnoreCase("success")) {
                    Toast.makeText(getApplicationContext(), body.getMessage(), Toast.LENGTH_LONG).show();
                }
                // A new adapter is built on every load instead of updating the old one, so any
                // per-row state such as check marks starts afresh.
                CustomerRV.setAdapter(adapter(customers));
                NoCustomerList.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<CustomerPost> call, Throwable t) {
                // On failure the previous list stays on screen, and only the progress and spinner
                // are cleared.
                progressLayout.setVisibility(View.GONE);
                SwipeRefresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }
}
