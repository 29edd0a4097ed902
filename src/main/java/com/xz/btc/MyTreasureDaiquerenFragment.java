/*
 * Shows credit-detail records fetched with type code "3" in a pull-to-refresh list, one page at a
 * time, and requests page 1 as soon as the view is built. Pulling down resets the page to 1 and
 * pulling up advances it. Each gesture sets its flag and calls initData, which asks a lazily
 * created TreasureModel for that page and names this fragment as the receiver. OnRessponse parses
 * the reply with Gson and, from the flags and whether an adapter exists yet, shows the empty
 * background, builds the adapter, replaces its rows or appends to them, then stops the refresh
 * indicator. The host activity must implement OnFragmentInteractionListener.
 */
package com.xz.btc;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlaren.mingqu.R;
import com.xz.btc.adapter.MyTreasureAdapter;
import com.xz.btc.model.TreasureModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.STATUS;
import com.xz.btc.protocol.TreasureBean;
import com.xz.ui.view.ToastView;

import org.json.JSONObject;

public class MyTreasureDaiquerenFragment extends Fragment implements OnMessageRessponseListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private View view;
    private PullToRefreshListView treasure_all;
    /**
     * These flags tell OnRessponse which gesture started the request. The first response with
     * rows builds the adapter, whichever load or pull brought it.
     */
    private boolean isRefresh = false;
    private boolean isUpRefresh = false;
    /**
     * One-based page number sent with each request; pull-down sets it back to 1 and pull-up adds 1
     * before asking.
     */
    private int page = 1;
    private int perPage = 10;
    private TreasureModel model;
    /**
     * Stays null until a reply with rows arrives; OnRessponse uses its null-ness to choose between
     * building the list and updating it.
     */
    private MyTreasureAdapter adapter;
    private LinearLayout emptyBackground;

    public static MyTreasureDaiquerenFragment newInstance(String param1, String param2) {
        MyTreasureDaiquerenFragment fragment = new MyTreasureDaiquerenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MyTreasureDaiquerenFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_treasure_all, container, false);
        treasure_all = (PullToRefreshListView) view.findViewById(R.id.pull_treasure_all);
        emptyBackground = (LinearLayout) view.findViewById(R.id.ll_order_list);
        // Requests page 1 before the list is styled and its listener attached; the reply is
        // handled in OnRessponse.
        initData();
        treasure_all.getRefreshableView().setDivider(null);
        treasure_all.getRefreshableView().setSelector(android.R.color.transparent);
        // BOTH enables pull-down and pull-up; the labels below go only on the pull-up layout,
        // because getLoadingLayoutProxy(false, true) selects the end side.
        treasure_all.setMode(PullToRefreshBase.Mode.BOTH);
        treasure_all.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        treasure_all.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        treasure_all.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        treasure_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView){
                isRefresh = true;
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                // The page advances before the request, so after the first load of page 1 this
                // asks for page 2.
                isUpRefresh = true;
                page = page + 1;
                initData();
            }
        });
        return view;
    }

    /**
     * Creates the model when it is null, on the first call or after onDestroy, then requests the
     * current page with type code "3" and page size perPage, all as strings.
     */
    private void initData(){
        if(model==null){
            model = new TreasureModel(getActivity());
        }
        model.getCreditDetail("3", String.valueOf(page), String.valueOf(perPage), this);
    }
    /**
     * Turns a reply into list changes. For example, the first load returns 10 rows while adapter
     * is null, so the last branch builds the adapter; a pull-up for page 2 that returns 4 rows
     * appends them, leaving 14; a further pull-up that returns none only shows the end-of-list
     * toast.
     */
    @Override
    public void OnRessponse(String responseURL, JSONObject responst, STATUS status) {
        Gson gson = new Gson();
        if(responseURL.endsWith("/CreditDetail/lists")){
            TreasureBean myTreasureBean=gson.fromJson(responst.toString(), TreasureBean.class);
            // Empty with no adapter means nothing has been shown yet; once an adapter exists, an
            // empty reply goes to the else branch and the list is updated or kept.
            if(myTreasureBean.data.lists.size()==0&&adapter==null){
                emptyBackground.setVisibility(View.VISIBLE);
                // A pull that finds the list still empty ends here too.
                treasure_all.onRefreshComplete();
                isRefresh = isUpRefresh = false;
            }else{
                emptyBackground.setVisibility(View.GONE);
                if(isRefresh&&adapter!=null){
                    ToastView.showMessage(MyTreasureDaiquerenFragment.this.getActivity(), "小Hi宝箱又大了O(∩_∩)O!");
                    treasure_all.onRefreshComplete();
                    if(adapter!=null){
                        adapter.setData(myTreasureBean);
                        adapter.notifyDataSetChanged();
                    }
                    isRefresh = false;
                }else if(isUpRefresh&&adapter!=null){
                    // With rows already showing, a non-empty page is appended through setMoreData,
                    // and an empty page is treated as the end, so only a toast appears.
                    if(adapter!=null){
                        if(myTreasureBean.data.lists.size()!=0){
                            ToastView.showMessage(MyTreasureDaiquerenFragment.this.getActivity(), "小Hi宝箱岂是盖的，继续~");
                            adapter.setMoreData(myTreasureBean);
                            adapter.notifyDataSetChanged();
                        } else{
                            ToastView.showMessage(MyTreasureDaiquerenFragment.this.getActivity(), "见底了！小Hi去挖宝了");
                        }
                        treasure_all.onRefreshComplete();
                        isUpRefresh = false;
                    }
                } else{
                    // Reached by the first reply that has rows, including one for a pull made
                    // before any adapter existed; builds and attaches the adapter, then clears
                    // both flags.
                    adapter = new MyTreasureAdapter(MyTreasureDaiquerenFragment.this.getActivity(),myTreasureBean);
                    treasure_all.setAdapter(adapter);
                    treasure_all.onRefreshComplete();
                    isRefresh = isUpRefresh = false;
                }
            }
        }
    }
    /**
     * Forwards the uri only while attached, since mListener is null before onAttach and after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(model!=null){
            model=null;
        }
    }
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
