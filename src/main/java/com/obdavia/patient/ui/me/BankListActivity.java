/*
 * Shows the bank list loaded by BankListPresenter and returns the tapped bank to the caller,
 * matching AddBankActivity's request code 1. The banks list is created once and shared with
 * BankAdapter, so showBanks refills it in place and notifies the adapter rather than replacing the
 * reference. A tap puts the bank's name and id into a result intent with RESULT_OK and closes the
 * page.
 */
package com.obdavia.patient.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obdavia.core.bean.Bank;
import com.obdavia.core.presenter5.BankListPresenter;
import com.obdavia.core.contract.BankListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter3.BankAdapter;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BankListActivity extends AppActivity implements BankListView {

    private BankListPresenter bankPresenter;
    private Titlebar titleBar;
    private ZRecyclerView recyclerView;
    private BankAdapter adapter;
    /**
     * Same list instance the adapter draws; it is changed in place, never reassigned, or the
     * adapter would keep showing the old one.
     */
    private List<Bank> banks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        bankPresenter = new BankListPresenter(this);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(this);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                super.onItemClick(holder);
                Intent intent = new Intent();
                // The layout position indexes banks directly, which holds because the adapter
                // draws that same list.
                intent.putExtra("BUNDLE_BANK_NAME", banks.get(holder.getLayoutPosition()).getName());
                intent.putExtra("BUNDLE_BANK_ID", banks.get(holder.getLayoutPosition()).getBankId());
                setResult(RESULT_OK, intent);
                finishWithAnimation();
            }
        });
        banks = new ArrayList<>();
        adapter = new BankAdapter(banks, this);
        recyclerView.setAdapter(adapter);
        bankPresenter.loadBanks();
    }

    @Override
    public void showError(String msg) {
        showMessage2(msg);
    }

    @Override
    public void showBanks(List<Bank> banks) {
        // An empty answer is ignored, so whatever was shown before stays on screen.
        if (banks.size() == 0) return;
        this.banks.clear();
        this.banks.addAll(banks);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bankPresenter.detachView();
    }
}
