/*
 * Works like MyTreasureIncomeFragment but asks TreasureModel.getCreditDetail for credit details
 * with the type argument "2". The pull-to-refresh list loads page 1 when the view is created,
 * reloads from page 1 on a pull-down, and requests the next page on a pull-up. OnRessponse
 * combines the isRefresh and isUpRefresh flags with whether the adapter exists to show the empty
 * placeholder, swap in fresh rows, append a page, or build the adapter on the first rows received.
 * The activity it attaches to must implement this class's OnFragmentInteractionListener.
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

public class MyTreasureTiXianFragment extends Fragment implements OnMessageRessponseListener {
    /**
     * True between a pull-down and the handling of its response; selects the replace branch once
     * an adapter exists.
     */
    private boolean isRefresh = false;
    /**
     * True between a pull-up and the handling of its response; selects the append branch once an
     * adapter exists.
     */
    private boolean isUpRefresh = false;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View view;
    private TreasureModel model;
    private PullToRefreshListView treasure_all;
    private MyTreasureAdapter adapter;
    /**
     * Page number in the request, counted from 1; pulls reset or advance it before initData sends
     * it.
     */
    private int page = 1;
    /**
     * Rows asked for per page, sent as a string with every request.
     */
    private int perPage = 10;
    private LinearLayout emptyBackground;


    /**
     * Arguments go in a Bundle so they survive the framework recreating the fragment with the
     * empty constructor, and onCreate reads them back.
     */
    public static MyTreasureTiXianFragment newInstance(String param1, String param2) {
        MyTreasureTiXianFragment fragment = new MyTreasureTiXianFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MyTreasureTiXianFragment() {
        // Required empty public constructor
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
        view = inflater.inflate(R.layout.fragment_my_treasure_all, container, false);
        treasure_all = (PullToRefreshListView) view.findViewById(R.id.pull_treasure_all);
        emptyBackground = (LinearLayout) view.findViewById(R.id.ll_order_list);
        // Sends the page 1 request; the handler touches treasure_all and emptyBackground, which
        // are assigned just above.
        initData();

        treasure_all.getRefreshableView().setDivider(null);
        treasure_all.getRefreshableView().setSelector(android.R.color.transparent);
        treasure_all.setMode(PullToRefreshBase.Mode.BOTH);// 上拉加载下拉刷新
        // 上拉加载的属性
        treasure_all.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        treasure_all.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        treasure_all.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        // Each direction sets its own flag, so the response handler can tell a reload from a
        // next-page request.
        treasure_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                isRefresh = true;
                // Going back to page 1 makes the pull-down refetch the first page, which setData
                // uses to replace everything shown, e.g. three loaded pages shrink back to one.
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                isUpRefresh = true;
                // Incremented before sending and kept even if the page comes back empty, so
                // repeated pull-ups at the end keep asking for higher pages: 3, then 4, and so on.
                page++;
                initData();

            }
        });

        return view;
    }

    private void initData() {
        // Built once on the first call, then reused by every pull.
        if (model == null) {
            model = new TreasureModel(getActivity());
        }
        // Same request as the income list except the first argument; page and size are converted
        // to strings, and this fragment receives the answer.
        model.getCreditDetail("2",String.valueOf(page),String.valueOf(perPage),this);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the model released, a later initData would create a fresh TreasureModel.
        if(model!=null){
            model=null;
        }
    }


    @Override
    public void OnRessponse(String url, JSONObject responst, STATUS status) {
        Gson gson = new Gson();
        // Responses from any other URL are ignored.
        if (url.endsWith("/CreditDetail/lists")) {
            TreasureBean myTreasureBean = gson.fromJson(responst.toString(), TreasureBean.class);
            // The empty layout shows only before the first rows arrive; after that an empty
            // response goes to the else branch and the current rows are kept.
            if (myTreasureBean.data.lists.size() == 0&&adapter==null) {
                emptyBackground.setVisibility(View.VISIBLE);
                // A pull that finds the list still empty ends here too.
                treasure_all.onRefreshComplete();
                isRefresh = isUpRefresh = false;
            } else {
                emptyBackground.setVisibility(View.GONE);
                // Pull-down with an adapter in place: the new first page replaces its data.
                if(isRefresh&&adapter!=null){
                    ToastView.showMessage(getActivity(), "小Hi宝箱又大了O(∩_∩)O!");
                    treasure_all.onRefreshComplete();
                    if (adapter!=null)
                    {
                        adapter.setData(myTreasureBean);
                        adapter.notifyDataSetChanged();
                    }

                    isRefresh = false;

                }else if(isUpRefresh&&adapter!=null){
                    if (adapter!=null)
                    {
                        // On pull-up an empty page adds nothing and only shows the end-of-list
                        // toast; the rows already shown stay.
                        if (myTreasureBean.data.lists.size()!=0)
                        {
                            ToastView.showMessage(getActivity(),"小Hi宝箱岂是盖的，继续~");
                            adapter.setMoreData(myTreasureBean);
                            adapter.notifyDataSetChanged();
                        }else{
                            ToastView.showMessage(getActivity(), "见底了！小Hi去挖宝了");
                        }
                        // The footer indicator ends in both cases, whether or not rows were
                        // appended.
                        treasure_all.onRefreshComplete();
                        isUpRefresh = false;
                    }
                }
                else
                {
                    // The only place the adapter is assigned: the first response with rows,
                    // whichever load or pull brought it.
                    adapter = new MyTreasureAdapter(getActivity(), myTreasureBean);
                    treasure_all.setAdapter(adapter);
                    treasure_all.onRefreshComplete();
                    isRefresh = isUpRefresh = false;
                }
            }
            }
        }

    public void onButtonPressed(Uri uri) {
        // Null outside the attach/detach span, in which case the press is dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails for an activity that does not implement the interface, and is rethrown naming
            // that activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to an activity it is no longer attached to.
        mListener = null;
    }

    /**
     * Contract the hosting activity implements so onButtonPressed can pass it a Uri.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


}
