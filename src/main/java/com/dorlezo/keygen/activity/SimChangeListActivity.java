/*
 * Fills in CustomerPostListActivity's hooks for the SIM change list: its layout, its action-bar
 * title, the getSimChangeList request, and a SimChangeListAdapter over the returned customers.
 */
package com.dorlezo.keygen.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.Adapter.SimChangeListAdapter;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.PostService;
import com.dorlezo.keygen.api.customer.CustomerPost;
import com.dorlezo.keygen.api.customer.CustomerResult;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Customers whose device reported a SIM change, with the new SIM's provider, number and date.
 */
public class SimChangeListActivity extends CustomerPostListActivity {

    @Override
    protected int layout() {
        return R.layout.activity_simchangelist;
    }

    @Override
    protected int title() {
        return R.string.simchange_list;
    }

    @Override
    protected Call<CustomerPost> request(PostService service, String AccountID, String AuthToken, String MPIN) {
        // Passes an empty key, as the other screens here do. The credentials arrive as parameters.
        return service.getSimChangeList("", AccountID, AuthToken, MPIN);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(ArrayList<CustomerResult> customers) {
        // The adapter receives the customer list passed in; this class keeps no copy of its own.
        return new SimChangeListAdapter(customers);
    }
}
