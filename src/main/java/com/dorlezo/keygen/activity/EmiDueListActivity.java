/*
 * Fills the shared customer-list screen from getEmiDueList with the stored session values and
 * shows each row through EmiDueListAdapter. Loading, refresh and the empty text all come from the
 * base class.
 */
package com.dorlezo.keygen.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.Adapter.EmiDueListAdapter;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.PostService;
import com.dorlezo.keygen.api.customer.CustomerPost;
import com.dorlezo.keygen.api.customer.CustomerResult;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Customers with an unpaid EMI due, each with the date of the next unpaid instalment.
 */
public class EmiDueListActivity extends CustomerPostListActivity {

    @Override
    protected int layout() {
        return R.layout.activity_emi_due_list;
    }

    @Override
    protected int title() {
        return R.string.emidue_list;
    }

    @Override
    protected Call<CustomerPost> request(PostService service, String AccountID, String AuthToken, String MPIN) {
        // No filter arguments are taken, and the first argument is sent empty, as in the other
        // list requests.
        return service.getEmiDueList("", AccountID, AuthToken, MPIN);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(ArrayList<CustomerResult> customers) {
        return new EmiDueListAdapter(this, customers);
    }
}
