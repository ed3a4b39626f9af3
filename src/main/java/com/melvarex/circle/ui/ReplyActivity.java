/*
 * Builds a reply screen from fixed local data: a vertical list of three numbered items and a
 * three-column grid of nine identical image URLs. getCreateTime does all the wiring and runs once
 * from onCreate. Tapping an image sends an implicit intent carrying that URL, and tapping the
 * reply bar opens EditEvaluationActivity.
 */
package com.melvarex.circle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.Titlebar;
import com.melvarex.circle.adapter.ImageAdapter;
import com.melvarex.circle.adapter.ReplyListAdapter;
import com.melvarex.circle.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends AppActivity {

    private ReplyListAdapter numberAdapter;              //数字
    private RecyclerView postRecycler;
    private RecyclerView imageRecycler;            //图片列表
    private RelativeLayout replyLayout;

    private ImageAdapter imageAdapter;             //图片
    private Titlebar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        // Must follow setContentView, because the findViewById calls inside need the inflated
        // layout.
        getCreateTime();

    }

    private void getCreateTime() {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        postRecycler = (RecyclerView) findViewById(R.id.rv);
        imageRecycler = (RecyclerView) findViewById(R.id.rv_img);
        replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);
        titleBar.setOnTitleBarListener(this);
        // The list items are just the integers 0, 1 and 2.
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < 3; i++) {
            list.add(i);
        }
        numberAdapter = new ReplyListAdapter(list, this);
        // Item clicks in the number list are ignored.
        numberAdapter.setListener(new ReplyListAdapter.ReplyClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
        postRecycler.setLayoutManager(new LinearLayoutManager(this));
        postRecycler.setAdapter(numberAdapter);
        // Declared final so the image click listener can read it; a grid position indexes straight
        // into this list, and its nine entries match the adapter's items.
        final List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            imageUrls.add("https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1484279416&di=0e2c9c7282ebe949042e9b2d7232cd62&src=http://i1.hdslb.com/bfs/archive/5830b8970602187368f4bc68b84623c05e4bf037.jpg");
        }
        imageAdapter = new ImageAdapter(imageUrls, this);
        imageAdapter.setListener(new ImageAdapter.ImageClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Implicit intent matched by action string, so it opens only if some installed
                // activity declares this action. Every position yields the same URL because all
                // nine entries are equal.
                intent.setAction("com.obdavia.doctor.acitvity.PhotoActivity");
                intent.putExtra("PHOTO_URL", imageUrls.get(position));
                ReplyActivity.this.startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position) {

            }

        });
        // Three columns, vertical: the nine images fill three rows of three.
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));
        imageRecycler.setAdapter(imageAdapter);

        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 startPage(EditEvaluationActivity.class);
            }
        });
    }

}
