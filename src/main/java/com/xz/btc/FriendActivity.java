/*
 * Shows a list of friends in a pull-to-refresh list that loads ten at a time through
 * TreasureModel, and opens a friend's treasure screen on tap. onCreate sets up the list and its
 * pull handlers, then calls initData for page 1. Each pull sets page and one flag before calling
 * initData again. Replies come back to OnRessponse, which parses them with Gson and, by the
 * isRefresh and isUpRefresh flags and whether an adapter exists yet, shows the empty placeholder,
 * creates the adapter, replaces its rows or appends a page.
 */
package com.xz.btc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlaren.mingqu.R;
import com.xz.Utils.Utils;
import com.xz.btc.adapter.MyFriendAdapter;
import com.xz.btc.model.TreasureModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.FriendBean;
import com.xz.btc.protocol.STATUS;
import com.xz.ui.cview.IconTextView;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

public class FriendActivity extends Activity implements OnMessageRessponseListener {

    private MyFriendAdapter adapter;
    private IconTextView back;
    private LinearLayout emptyBackground;
    private PullToRefreshListView pull_friend;
    /**
     * Set by the pull handlers before a request and read by OnRessponse to choose between
     * replacing rows (isRefresh) and appending them (isUpRefresh); each is cleared once its reply
     * is handled.
     */
    private boolean isRefresh = false;
    private boolean isUpRefresh = false;
    /**
     * Next page to request, starting at 1; pull-down sets it back to 1 and each pull-up adds one,
     * so three pull-ups after the first load ask for pages 2, 3 and 4.
     */
    private int page = 1;
    /**
     * Rows asked for per request; nothing changes it, so every request sends "10".
     */
    private int perPage = 10;
    /**
     * Holds the most recently parsed page, whichever request it answered; the tap handler only
     * checks it for null.
     */
    private FriendBean friendBean;
    private TreasureModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        back = (IconTextView) findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Colors the top bar with the shared value held in Utils.backgroundColor.
        findViewById(R.id.product_detail_top_layout).setBackgroundColor(Utils.backgroundColor);
        emptyBackground = (LinearLayout) findViewById(R.id.ll_order_list);
        pull_friend = (PullToRefreshListView) findViewById(R.id.pull_friend);
        // With no divider and a transparent selector, rows get no separator line or press
        // highlight.
        pull_friend.getRefreshableView().setDivider(null);
        pull_friend.getRefreshableView().setSelector(android.R.color.transparent);
        // BOTH turns on pull-down and pull-up; the label calls that follow pass includeStart false
        // and includeEnd true, so they relabel only the pull-up footer.
        pull_friend.setMode(PullToRefreshBase.Mode.BOTH);
        pull_friend.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        pull_friend.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        pull_friend.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        pull_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // friendBean stays null until the first friends reply is parsed, so taps before
                // then do nothing.
                if (friendBean != null) {
                    Intent addIntent = new Intent(FriendActivity.this, FriendTreasureActivity.class);
                    // i counts the header row the pull-to-refresh list adds; the list's adapter
                    // maps it to the friend shown there, pages added by pull-up included.
                    addIntent.putExtra("fid",((FriendBean.Data) adapterView.getItemAtPosition(i)).fid);
                    startActivity(addIntent);
                }
            }
        });
        pull_friend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
        // Loads page 1 once the pull handlers are in place.
        initData();
    }

    public void initData() {
        // The model is created on the first request and reused by every later pull.
        if (model == null)
            model = new TreasureModel(this);
        // page and perPage go as decimal strings, e.g. the first pull-up sends "2" and "10"; the
        // reply reaches OnRessponse because this activity is the listener.
        model.getFriendDetail(String.valueOf(page), String.valueOf(perPage), this);
    }

    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {
        Gson gson = new Gson();
        // Replies for any other url are ignored.
        if (url.endsWith("/Credit/friends")) {
            friendBean = gson.fromJson(responst.toString(), FriendBean.class);
            // An empty page shows the placeholder only while no adapter exists; once rows are
            // shown, an empty page falls through to the branches below.
            if (friendBean.data.size() == 0 && adapter == null) {
                emptyBackground.setVisibility(View.VISIBLE);
                // A pull that finds the list still empty ends here too.
                pull_friend.onRefreshComplete();
                isRefresh = isUpRefresh = false;

            } else {
                emptyBackground.setVisibility(View.GONE);
                // Pull-down with rows already shown: the new page 1 replaces the adapter's rows
                // through setData.
                if (isRefresh && adapter != null) {
                    ToastView.showMessage(this, "小Hi宝箱又大了O(∩_∩)O!");
                    pull_friend.onRefreshComplete();
                    if (adapter != null) {
                        adapter.setData(friendBean);
                        adapter.notifyDataSetChanged();
                    }
                    isRefresh = false;
                } else {
                    // Pull-up result once an adapter exists: appends non-empty pages or reports the
                    // end of the list.
                    if (isUpRefresh && adapter != null) {
                        if (adapter != null) {
                            if (friendBean.data.size() != 0) {
                                ToastView.showMessage(this, " 小Hi宝箱岂是盖的，继续~");
                                adapter.setMoreData(friendBean);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastView.showMessage(this, "见底了！小Hi去挖宝了");
                            }
                            pull_friend.onRefreshComplete();
                            isUpRefresh = false;
                        }
                    } else {
                        // The first response with rows, whichever load or pull brought it,
                        // creates the adapter.
                        adapter = new MyFriendAdapter(this, friendBean);
                        pull_friend.setAdapter(adapter);
                        pull_friend.onRefreshComplete();
                        isRefresh = isUpRefresh = false;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        if (pull_friend != null) {
            pull_friend = null;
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
