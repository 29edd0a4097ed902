/*
 * Shows one friend's credit detail entries in a pull-to-refresh list, ten per request, for the
 * friend id passed in the "fid" extra. onCreate reads that id, sets up the list and its pull
 * handlers, and calls initData for page 1. Each pull sets page and a flag before calling initData
 * again. OnRessponse parses each reply into a TreasureBean with Gson and, by the flags and whether
 * an adapter exists, shows the empty placeholder, creates the adapter, replaces its rows or
 * appends a page.
 */
package com.xz.btc;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.MyTreasureAdapter;
import com.xz.btc.model.TreasureModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.FriendBean;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.TreasureBean;
import com.xz.ui.cview.IconTextView;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

/**
 * 好友的小Hi宝库
 */
public class FriendTreasureActivity extends Activity implements OnMessageRessponseListener {
    private LinearLayout emptyBackground;
    private PullToRefreshListView pull_friend_treasure;
    private TreasureModel model;
    private MyTreasureAdapter adapter;
    private IconTextView back;
    private FriendBean friendBean;
    /**
     * Next page to request; pull-down resets it to 1 and each pull-up adds one, e.g. two pull-ups
     * after the first load ask for pages 2 and 3.
     */
    private int page = 1;
    private int perPage = 10;
    /**
     * Mark which pull started the pending request so OnRessponse can replace rows (isRefresh) or
     * append them (isUpRefresh); each is cleared when its reply is handled.
     */
    private boolean isRefresh = false;
    private boolean isUpRefresh = false;
    private String fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_treasure);
        // FriendActivity puts the tapped row's fid here; initData sends this value unchanged with
        // every request.
        fid=getIntent().getStringExtra("fid");

        back = (IconTextView) findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        emptyBackground = (LinearLayout) findViewById(R.id.ll_order_list);
        pull_friend_treasure = (PullToRefreshListView) findViewById(R.id.pull_friend_treasure);
        // With no divider and a transparent selector, rows get no separator line or press
        // highlight.
        pull_friend_treasure.getRefreshableView().setDivider(null);
        pull_friend_treasure.getRefreshableView().setSelector(android.R.color.transparent);
        // BOTH allows pull-down and pull-up; the label calls below pass includeStart false and
        // includeEnd true, so only the pull-up footer is relabeled.
        pull_friend_treasure.setMode(PullToRefreshBase.Mode.BOTH);
        pull_friend_treasure.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        pull_friend_treasure.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        pull_friend_treasure.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        pull_friend_treasure.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUpRefresh = true;
                page = page + 1;
                initData();
            }
        });
        // First load asks for page 1; the reply arrives in OnRessponse since this activity is the
        // listener.
        initData();
    }

    public void initData() {
        // The model is made on the first request and reused for every pull.
        if (model == null)
            model = new TreasureModel(this);
        // Page and size go as decimal strings, e.g. the first pull-up sends fid with "2" and "10".
        model.getFriendCreditDetail(fid, String.valueOf(page), String.valueOf(perPage), this);
    }

    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {
        Gson gson = new Gson();
        // Replies for any other url are ignored.
        if (url.endsWith("/CreditDetail/lists")) {
            TreasureBean myTreasureBean = gson.fromJson(responst.toString(), TreasureBean.class);
            // The rows sit in data.lists; an empty list shows the placeholder only while no
            // adapter exists, otherwise it falls through below.
            if (myTreasureBean.data.lists.size() == 0 && adapter == null) {
                emptyBackground.setVisibility(View.VISIBLE);
                // A pull that finds the list still empty ends here too.
                pull_friend_treasure.onRefreshComplete();
                isRefresh = isUpRefresh = false;
            } else {
                emptyBackground.setVisibility(View.GONE);
                // Pull-down with rows already shown: page 1 replaces the adapter's rows through
                // setData.
                if (isRefresh && adapter != null) {
                    ToastView.showMessage(this, "小Hi宝箱又大了O(∩_∩)O!");
                    pull_friend_treasure.onRefreshComplete();
                    if (adapter != null) {
                        adapter.setData(myTreasureBean);
                        adapter.notifyDataSetChanged();
                    }
                    isRefresh = false;
                } else {
                    // Pull-up result once an adapter exists: appends non-empty pages or reports the
                    // end.
                    if (isUpRefresh && adapter != null) {
                        if (adapter != null) {
                            if (myTreasureBean.data.lists.size() != 0) {
                                ToastView.showMessage(this, "小Hi宝箱岂是盖的，继续~");
                                adapter.setMoreData(myTreasureBean);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastView.showMessage(this, "见底了！小Hi去挖宝了");
                            }
                            pull_friend_treasure.onRefreshComplete();
                            isUpRefresh = false;
                        }
                    } else {
                        // The first response with rows, whichever load or pull brought it,
                        // creates the adapter.
                        adapter = new MyTreasureAdapter(this, myTreasureBean);
                        pull_friend_treasure.setAdapter(adapter);
                        pull_friend_treasure.onRefreshComplete();
                        isRefresh = isUpRefresh = false;
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_friend, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle action bar item clicks here. The action bar will
// automatically handle clicks on the Home/Up button, so long
// as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
//noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
