/*
 * Shows the user's saved addresses for one region, "cn" or "jp", lets the user switch region with
 * two tabs, add an address through PopActivity, and pick one to hand back to the host activity.
 * onCreate reads edit mode and region from the arguments set by newInstance. onCreateView binds
 * the views and asks AddressModel for the list, and the reply comes back through OnRessponse,
 * which shows either the list or an empty-state layout. The list is fetched again on resume, on a
 * tab click and after a successful result from the add screen. The static isSelectToOrder flag is
 * shared by every instance and hides the region selector.
 */
package com.xz.btc.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.lorlaren.mingqu.R;
import com.xz.btc.AppContext;
import com.xz.btc.PopActivity;
import com.xz.btc.adapter.address.AddressAdapter;
import com.xz.btc.model.AddressModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.ADDRESS;
import com.xz.btc.protocol.ADDRESS_SIMPLE;
import com.xz.btc.protocol.STATUS;
import com.xz.model.BusinessResponse;

import org.json.JSONObject;

/**
 * A {@link Fragment} subclass.
 * <p/>
 * Use the {@link com.xz.btc.address.AddressListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddressListFragment extends Fragment implements BusinessResponse, OnMessageRessponseListener {
    /**
     * Argument keys: ARG_MODE holds the edit-mode flag and ARG_REGION the region code.
     */
    private static final String ARG_MODE = "param1";
    private static final String ARG_REGION = "param2";
    @InjectView(R.id.ll_selector)
    View ll_selector;
    /**
     * Static, so it is shared across instances; it is set by the three-argument factory and
     * cleared in onDestroyView and when an address is picked.
     */
    static boolean isSelectToOrder = false;
    @InjectView(R.id.menu_line)
    View menu_line;

    /**
     * This factory leaves isSelectToOrder as it is, so a value left by an earlier call still
     * applies.
     */
    public static AddressListFragment newInstance(Boolean mode, String region) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MODE, mode);
        args.putString(ARG_REGION, region);
        fragment.setArguments(args);
        return fragment;
    }

    public void selectAddresToOrder(String mRegion) {
    }

    /**
     * Writes the static flag at creation time, so it affects whichever instance next builds its
     * view.
     */
    public static AddressListFragment newInstance(Boolean mode, String region, boolean isSelectToOrder) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MODE, mode);
        args.putString(ARG_REGION, region);
        fragment.setArguments(args);
        AddressListFragment.isSelectToOrder = isSelectToOrder;
        return fragment;

    }

    private boolean mIsInEditMode;
    private String mRegion;
    private OnFragmentInteractionListener mListener;
    /**
     * -1 means unset; any other value is passed to the edit screen, and a value of 1 requires an
     * id card before an address can be picked.
     */
    private int addressType = -1;

    public AddressListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsInEditMode = getArguments().getBoolean(ARG_MODE);
            mRegion = getArguments().getString(ARG_REGION);
            // A missing region argument falls back to "cn".
            mRegion = mRegion == null ? "cn" : mRegion;
        }
    }

    @InjectView(R.id.ll_add_address)
    LinearLayout addAddress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens PopActivity on the address edit screen with an ADDRESS_SIMPLE whose id is 0 and
        // whose country is the current region; request code 1, and the result is handled in
        // onActivityResult.
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ADDRESS_SIMPLE as = new ADDRESS_SIMPLE();
                as.country = mRegion;
                as.id = 0;
                Intent intent = new Intent(getActivity(), PopActivity.class);
                Bundle b = new Bundle();
                b.putString("ftype", "ll_user_address_edit");
                b.putSerializable("address", as);
                // addressType is only passed when setAddressType has been called with a value
                // other than -1.
                if (addressType != -1) {
                    b.putInt("addressType", addressType);
                }
                intent.putExtra("country", mRegion);
                intent.putExtras(b);
                startActivityForResult(intent, 1);
            }
        });
    }

    AddressAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_address_list, container, false);
        // Fields must be bound here before any of the view code below touches them.
        ButterKnife.inject(this, view);
        // For "jp" the second tab is highlighted and the first dimmed, the same colours onClick
        // sets for tv_gp2.
        if (mRegion.equals("jp")) {
            tv_gp1.setTextColor(getResources().getColor(R.color.bg_Main3));
            tv_gp2.setTextColor(getResources().getColor(R.color.bg_Main));
            v1.setBackgroundColor(getResources().getColor(R.color.transparent));
            v2.setBackgroundColor(getResources().getColor(R.color.bg_Main));
        }
        // Hides the region selector bar and its underline while the flag is set.
        if (isSelectToOrder) {
            ll_selector.setVisibility(View.GONE);
            menu_line.setVisibility(View.GONE);
        }
        // The model is created once and reused; getAddressList reports back through OnRessponse
        // because this fragment is passed as the listener.
        if (addressModel == null) {
            addressModel = new AddressModel(AppContext.getInstance());
        }

        // onResume fetches too, so a first display sends two list requests.
        addressModel.getAddressList(mRegion, this);
        return view;
    }

    @InjectView(R.id.tv_gp1)
    TextView tv_gp1;
    @InjectView(R.id.tv_gp2)
    TextView tv_gp2;

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    @InjectView(R.id.v1)
    View v1;
    @InjectView(R.id.v2)
    View v2;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Clearing the static flag here means the next instance shows the selector unless the
        // factory sets the flag again.
        isSelectToOrder = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (addressModel == null) {
            addressModel = new AddressModel(AppContext.getInstance());
        }

        // Refetching on every resume shows any change made while another screen was in front.
        addressModel.getAddressList(mRegion, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addressModel != null) {
        }
    }

    @OnClick({R.id.tv_gp1, R.id.tv_gp2})
    public void onClick(View v) {
        // Both tabs are dimmed first, then the clicked one is highlighted, its underline shown and
        // the other hidden; the region follows the tab, for example tv_gp2 sets "jp".
        tv_gp1.setTextColor(getResources().getColor(R.color.bg_Main3));
        tv_gp2.setTextColor(getResources().getColor(R.color.bg_Main3));
        switch (v.getId()) {
            case R.id.tv_gp1:
                tv_gp1.setTextColor(getResources().getColor(R.color.bg_Main));
                v1.setBackgroundColor(getResources().getColor(R.color.bg_Main));
                v2.setBackgroundColor(getResources().getColor(R.color.transparent));
                mRegion = "cn";
                break;
            case R.id.tv_gp2:
                tv_gp2.setTextColor(getResources().getColor(R.color.bg_Main));
                v2.setBackgroundColor(getResources().getColor(R.color.bg_Main));
                v1.setBackgroundColor(getResources().getColor(R.color.transparent));
                mRegion = "jp";
                break;
        }
        // addressModel is non-null here because onCreateView created it before the tabs could be
        // clicked.
        addressModel.getAddressList(mRegion, this)
        ;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // throws a ClassCastException naming the activity.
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

    @InjectView(R.id.gv)
    ListView mAddresses;
    private AddressModel addressModel;

    @OnItemClick(R.id.gv)
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, long l) {
        getActivity();
        // The row position indexes addressModel.addressList, the same list the adapter was built
        // from in OnRessponse, so the count check keeps the lookup in range.
        if (i < adapterView.getAdapter().getCount()) {
            ADDRESS add = addressModel.addressList.get(i);
            // Copies the chosen ADDRESS into an ADDRESS_SIMPLE, which is what goes into the result
            // intent.
            ADDRESS_SIMPLE as = new ADDRESS_SIMPLE();
            as.id = add.id;
            as.address = add.address;
            as.consignee = add.consignee;
            as.tel = add.tel;
            as.province = add.province;
            as.city = add.city;
            as.district = add.district;
            as.id = add.id;
            as.country = add.country;
            as.id_card = add.id_card;
            // In edit mode a tap does nothing here; outside it the address is returned to the
            // host.
            if (!mIsInEditMode) {
                isSelectToOrder = false;
                // With addressType 1 and an empty id_card a dialog is shown and the screen stays
                // open; with addressType -1, or with an id card present, the address is returned.
                if(addressType==1 && TextUtils.isEmpty(as.id_card)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("应海关要求，免税商品需填写身份证信息");
                    builder.setTitle("小HI提示");
                    builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else{
                    // The host receives the address and the current region with RESULT_OK, and
                    // then the host activity is finished.
                    Intent intent = new Intent();
                    intent.putExtra("address", as);
                    intent.putExtra("country", mRegion);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }


            }
        }
    }

    public String getRegion() {
        return mRegion;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void OnRessponse(String url, JSONObject jo, STATUS status) {

        // Only replies for the list endpoint are handled; the data is read from
        // addressModel.addressList rather than from jo, and status is not checked.
        if (url.endsWith("/user_address/lists")) {
            if (addressModel.addressList != null && addressModel.addressList.size() > 0) {
                initView(true);
                // Each reply builds a new adapter from the current list, region and mode, so a tab
                // switch shows the new region's rows.
                if (adapter == null) {
                    adapter = new AddressAdapter(getActivity(), addressModel.addressList, mRegion, mIsInEditMode);
                    mAddresses.setAdapter(adapter);
                } else {
                    adapter = new AddressAdapter(getActivity(), addressModel.addressList, mRegion, mIsInEditMode);
                    mAddresses.setAdapter(adapter);
                }


            } else {
                initView(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads the list whatever the request code; the result intent itself is
        // not read.
        if (resultCode == Activity.RESULT_OK && addressModel != null) {
            addressModel.getAddressList(mRegion, this);
        }


    }

    @InjectView(R.id.ll_empty)
    LinearLayout mEmptyLayout;
    @InjectView(R.id.ll_empty_icon)
    ImageView mEmptyIcon;
    @InjectView(R.id.ll_empty_text)
    TextView mEmptyText;
    @InjectView(R.id.ll_empty_subtext)
    TextView mEmptySubtext;


    /**
     * 初始化UI
     *
     * @param showAddressLayout 是否显示地址列表
     */
    private void initView(boolean showAddressLayout) {
        // true shows the list and hides the empty layout; false does the reverse and fills the
        // empty layout's icon, title and subtitle.
        if (showAddressLayout) {
            mEmptyLayout.setVisibility(View.GONE);
            mAddresses.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mAddresses.setVisibility(View.GONE);
            mEmptyIcon.setImageResource(R.drawable.no_address);
            mEmptyText.setText(R.string.address_empty_text);
            mEmptySubtext.setText(R.string.address_empty_subtext);
        }
    }
}
