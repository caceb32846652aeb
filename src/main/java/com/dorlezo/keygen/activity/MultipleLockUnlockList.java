/*
 * Lists customers from getCustomerList with index "1", which CustomerListActivity describes as
 * installed, and shows them with check boxes through LockUnlockAdapter. Lock and Unlock join the
 * checked IDs with commas and send them, with "lock" or "unlock", to multipleLockUnlock. After any
 * reply the list reloads, which also clears the checks. Loading and refresh come from the base
 * class.
 */
package com.dorlezo.keygen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlezo.keygen.Adapter.LockUnlockAdapter;
import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.CommonPost;
import com.dorlezo.keygen.api.PostService;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.customer.CustomerPost;
import com.dorlezo.keygen.api.customer.CustomerResult;
import com.dorlezo.keygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Installed customers with a check box each; Lock or Unlock sends one command for every checked
 * device, then the list reloads with the new states.
 */
public class MultipleLockUnlockList extends CustomerPostListActivity {

    /**
     * Set in adapter() on every usable reply, so it always refers to the adapter on screen. It
     * stays null until the first such reply.
     */
    private LockUnlockAdapter lockUnlockAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both buttons share lockUnlock and differ only in the action word and the waiting
        // message.
        findViewById(R.id.Lock).setOnClickListener(v -> lockUnlock("lock", R.string.PleaseWaitLockingCustomerDevice));
        findViewById(R.id.Unlock).setOnClickListener(v -> lockUnlock("unlock", R.string.PleaseWaitUnlockingCustomerDevice));
    }

    @Override
    protected int layout() {
        return R.layout.activity_multiple_lock_unlock_list;
    }

    @Override
    protected int title() {
        return R.string.Multiple_LockUnlock_List;
    }

    @Override
    protected Call<CustomerPost> request(PostService service, String AccountID, String AuthToken, String MPIN) {
        // Index "1" selects the installed customers, and the lock filter is left empty.
        return service.getCustomerList("", AccountID, AuthToken, MPIN, "1", "");
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(ArrayList<CustomerResult> customers) {
        lockUnlockAdapter = new LockUnlockAdapter(customers);
        return lockUnlockAdapter;
    }

    private void lockUnlock(String action, int waitMessage) {
        // Stops with a prompt when no list has loaded yet or when nothing is checked.
        if (lockUnlockAdapter == null || lockUnlockAdapter.getCheckedIds().isEmpty()) {
            Toast.makeText(this, getString(R.string.PleaseSelectatleastoneitem), Toast.LENGTH_SHORT).show();
            return;
        }
        Message.setText(getString(waitMessage));
        progressLayout.setVisibility(View.VISIBLE);
        RetrofitClient.getPostService().multipleLockUnlock("",
                SharedPrefs.getStringValue("AccountID", getApplicationContext()),
                SharedPrefs.getStringValue("AuthToken", getApplicationContext()),
                SharedPrefs.getStringValue("MPIN", getApplicationContext()),
                String.join(",", lockUnlockAdapter.getCheckedIds()), action).enqueue(new Callback<CommonPost>() {
            @Override
            public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                progressLayout.setVisibility(View.GONE);
                CommonPost body = response.body();
                // Shows the server's message whatever the outcome, or the generic text when there
                // is none.
                Toast.makeText(getApplicationContext(), body != null && body.getMessage() != null ? body.getMessage()
                        : getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                // Reloads even after an error reply, so the rows show the state the server now
                // holds.
                load();
            }

            @Override
            public void onFailure(Call<CommonPost> call, Throwable t) {
                // On a network failure there is no reload, so the checks stay in place for a
                // retry.
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }
}
