/*
 * Collects an EMI plan for one customer and posts it to updateCustomerEmiDetails. On creation it
 * reads the stored credentials and takes the customer ID from the intent. When a CustomerDetails
 * object is passed, it prefills the fields and remembers the financer name. It then fetches the
 * financer list asynchronously to fill the spinner, preselecting the remembered name when it is
 * present. Submit validates the fields in a fixed order and stops at the first failure; a success
 * reply returns RESULT_OK with the incoming Flag.
 */
package com.dorlezo.keygen.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.dorlezo.keygen.R;
import com.dorlezo.keygen.api.CommonPost;
import com.dorlezo.keygen.api.RetrofitClient;
import com.dorlezo.keygen.api.customer.CustomerResult;
import com.dorlezo.keygen.api.financerlist.FinancerPost;
import com.dorlezo.keygen.api.financerlist.FinancerResult;
import com.dorlezo.keygen.util.CommonUtil;
import com.dorlezo.keygen.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The EMI plan form of one customer: price, down payment, financer, number of EMIs, interest
 * rate and first EMI date. Opened after a customer is added, or from the list's EmiEdit with the
 * CustomerDetails extra, whose values prefill the form.
 */
public class UpdateCustomerActivity extends SubScreenActivity {

    private EditText ProductPrice, DownPayment, NoOfEmi, InterestRate;
    private TextView EMIDueDate, Message;
    private Spinner spinnerFL;
    private AppCompatButton Submit;
    private LinearLayout progressLayout;
    /**
     * Backs the spinner's adapter. It is cleared and refilled whenever a financer reply arrives.
     */
    private final ArrayList<String> financers = new ArrayList<>();
    /**
     * financerName stays null unless CustomerDetails supplied it. It is used only to preselect the
     * spinner.
     */
    private String CustomerID, AccountID, AuthToken, MPIN, financerName;
    private boolean Flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_update_customer, R.string.EditEMIDetails);

        ProductPrice = findViewById(R.id.ProductPrice);
        DownPayment = findViewById(R.id.DownPayment);
        NoOfEmi = findViewById(R.id.NoOfEmi);
        InterestRate = findViewById(R.id.InterestRate);
        EMIDueDate = findViewById(R.id.EMIDueDate);
        spinnerFL = findViewById(R.id.spinnerFL);
        Submit = findViewById(R.id.Submit);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
        AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
        MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
        Flag = getIntent().getBooleanExtra("Flag", false);
        CustomerID = getIntent().getStringExtra("CustomerID");
        if (getIntent().hasExtra("CustomerDetails")) {
            // The customer's own ID overrides any CustomerID extra read just above.
            CustomerResult customer = (CustomerResult) getIntent().getExtras().getSerializable("CustomerDetails");
            CustomerID = customer.getId();
            prefill(ProductPrice, customer.getProduct_price());
            prefill(DownPayment, customer.getDown_payment());
            prefill(NoOfEmi, customer.getMonth());
            prefill(InterestRate, customer.getInterest_rate());
            // prefill skips blank values, leaving the layout's own text or hint in place.
            prefill(EMIDueDate, customer.getEmi_date());
            financerName = customer.getFinancer_name();
        }

        EMIDueDate.setOnClickListener(v -> {
            Calendar today = Calendar.getInstance();
            // The picker opens at today's date. Its month is 0-based, so month + 1 is written,
            // giving zero-padded yyyy-MM-dd text with US digits whatever the device locale.
            new DatePickerDialog(UpdateCustomerActivity.this, (picker, year, month, day) ->
                    EMIDueDate.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                    today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
        });
        Submit.setOnClickListener(v -> submit());
        // Started last, after the prefill has set financerName, so the reply's preselection can
        // find it.
        loadFinancers();
    }

    private static void prefill(TextView view, String value) {
        if (CommonUtil.hasValue(value)) view.setText(value);
    }

    private void loadFinancers() {
        RetrofitClient.getPostService().getFinancerList("", AccountID, AuthToken, MPIN).enqueue(new Callback<FinancerPost>() {
            @Override
            public void onResponse(Call<FinancerPost> call, Response<FinancerPost> response) {
                FinancerPost body = response.body();
                // Cleared first so the list holds only this reply's names.
                financers.clear();
                if (body != null && "success".equalsIgnoreCase(body.getResponse()) && body.getData() != null) {
                    for (FinancerResult financer : body.getData()) financers.add(financer.getFinancer_name());
                }
                // An empty list still gets an adapter, so the spinner has no selection and submit
                // stops at the financer check.
                if (financers.isEmpty()) {
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.FinancerListNotFound), Toast.LENGTH_LONG).show();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(UpdateCustomerActivity.this, android.R.layout.simple_spinner_item, financers);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerFL.setAdapter(adapter);
                // Preselects the customer's earlier financer only if the backend still lists that
                // exact name. Otherwise the spinner keeps its first entry.
                if (financers.contains(financerName)) spinnerFL.setSelection(financers.indexOf(financerName));
            }

            @Override
            public void onFailure(Call<FinancerPost> call, Throwable t) {
                // No adapter is set here, so the spinner stays empty and submit reports a missing
                // financer.
                Toast.makeText(UpdateCustomerActivity.this, getString(R.string.FinancerListNotFound), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void submit() {
        String price = ProductPrice.getText().toString().trim();
        // A blank down payment counts as "0", so it passes the range check below and is sent as
        // zero.
        String down = DownPayment.getText().toString().trim().isEmpty() ? "0" : DownPayment.getText().toString().trim();
        String months = NoOfEmi.getText().toString().trim();
        String rate = InterestRate.getText().toString().trim();
        String date = EMIDueDate.getText().toString().trim();
        // The checks run in this order and the first failure shows its toast. Nothing is sent
        // unless every check passes.
        if (!CommonUtil.isOnline(this)) {
            Toast.makeText(this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
        } else if (amount(price) <= 0) {
            Toast.makeText(this, getString(R.string.EnterProductPrice), Toast.LENGTH_SHORT).show();
        } else if (amount(down) < 0 || amount(down) >= amount(price)) {
            Toast.makeText(this, getString(R.string.DownPaymentLessThanProductPrice), Toast.LENGTH_SHORT).show();
        } else if (spinnerFL.getSelectedItem() == null) {
            Toast.makeText(this, getString(R.string.EnterFinancer), Toast.LENGTH_SHORT).show();
        } else if (months.isEmpty() || Integer.parseInt(months) <= 0) {
            Toast.makeText(this, getString(R.string.EnterNumberOfEMI), Toast.LENGTH_SHORT).show();
        } else if (rate.isEmpty()) {
            Toast.makeText(this, getString(R.string.EnterInterestRate), Toast.LENGTH_SHORT).show();
        } else if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            Toast.makeText(this, getString(R.string.EMIDateCheck), Toast.LENGTH_SHORT).show();
        } else {
            // The trimmed strings are sent as typed, not the parsed numbers, so a price typed as
            // "12000.50" goes out unchanged.
            updateEmiDetails(price, down, spinnerFL.getSelectedItem().toString(), months, rate, date);
        }
    }

    /** The amount typed, or -1 where the decimal field holds no number: empty or ".". */
    private static double amount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // -1 is below every valid amount. An unparsable price therefore fails the > 0 check,
            // and an unparsable down payment fails the >= 0 check.
            return -1;
        }
    }

    private void updateEmiDetails(String price, String down, String financer, String months, String rate, String date) {
        Message.setText(getString(R.string.PleaseWaitUpdatingCustomerEmiDetails));
        progressLayout.setVisibility(View.VISIBLE);
        // Hiding Submit while the request runs stops a second tap from sending the plan twice.
        // Both callbacks show it again.
        Submit.setVisibility(View.GONE);
        RetrofitClient.getPostService().updateCustomerEmiDetails("", AccountID, AuthToken, MPIN, CustomerID,
                price, down, financer, months, rate, date).enqueue(new Callback<CommonPost>() {
            @Override
            public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                progressLayout.setVisibility(View.GONE);
                Submit.setVisibility(View.VISIBLE);
                CommonPost body = response.body();
                if (body == null || body.getResponse() == null) {
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                // Any parsed reply shows the server's message. Only "success", in any letter case,
                // closes the form.
                Toast.makeText(UpdateCustomerActivity.this, body.getMessage(), Toast.LENGTH_LONG).show();
                if (body.getResponse().equalsIgnoreCase("success")) {
                    // The Flag read in onCreate goes back unchanged in the result intent.
                    setResult(RESULT_OK, new Intent().putExtra("Flag", Flag));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CommonPost> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Submit.setVisibility(View.VISIBLE);
                Toast.makeText(UpdateCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }
}
