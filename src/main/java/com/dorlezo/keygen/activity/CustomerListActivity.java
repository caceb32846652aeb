/*
 * Fills the shared customer-list screen through getCustomerList, with an optional status filter
 * taken from the intent, and shows the rows through CustomerAdapter. The whole list reloads when
 * the adapter calls back, or when one of its edit screens returns with RESULT_OK.
 */
package com.dorlezo.keygen.activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.Adapter.CustomerAdapter;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.PostService;
import com.dorlezo.keygen.api.customer.CustomerPost;
import com.dorlezo.keygen.api.customer.CustomerResult;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The retailer's customers, all of them or those of one device state: "index" 0 inactive,
 * 1 installed, 2 deactivated, 3 uninstalled, or "lockindex" 1 locked, 0 unlocked.
 */
public class CustomerListActivity extends CustomerPostListActivity implements CustomerAdapter.CheckCallback {

    @Override
    protected int layout() {
        return R.layout.activity_customer_list;
    }

    @Override
    protected int title() {
        return R.string.customer_list;
    }

    @Override
    protected Call<CustomerPost> request(PostService service, String AccountID, String AuthToken, String MPIN) {
        // With no index extra an empty string is sent. Otherwise the int is sent as text, so index
        // 2 goes out as "2".
        String index = getIntent().hasExtra("index") ? String.valueOf(getIntent().getIntExtra("index", 0)) : "";
        // Handled the same way as index: a missing lockindex is sent as "", and lockindex 1 is
        // sent as "1".
        String lockindex = getIntent().hasExtra("lockindex") ? String.valueOf(getIntent().getIntExtra("lockindex", 0)) : "";
        return service.getCustomerList("", AccountID, AuthToken, MPIN, index, lockindex);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(ArrayList<CustomerResult> customers) {
        return new CustomerAdapter(this, customers);
    }

    @Override
    public void onCheckCallback() {
        // The adapter's callback re-runs the full request rather than patching a single row.
        load();
    }

    /** The adapter's edit screens come back under 10 (customer), 11 (EMI) and 12 (signature). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits and other request codes leave the list as it is.
        if ((requestCode == 10 || requestCode == 11 || requestCode == 12) && resultCode == RESULT_OK) {
            load();
        }
    }
}
