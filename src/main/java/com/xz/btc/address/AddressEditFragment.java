/*
 * A fragment that edits or deletes a stored delivery address, then hands control back to its
 * activity when the server answers. newInstance puts the address into the arguments and the
 * country into a static field, onCreate reads the address back, and onCreateView fills the form
 * and picks which sections show. The region comes from a dialog of three linked wheels (province,
 * city, district) whose listeners write mProvince, mCity and mCounty directly. onSave validates
 * the form and sends an update through AddressModel, onDelete is tied to the activity's top-right
 * button, and OnRessponse finishes the activity with RESULT_OK after either request answers.
 */
package com.xz.btc.address;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lorlaren.mingqu.R;
import com.xz.btc.AppContext;
import com.xz.btc.model.AddressModel;
import com.xz.btc.net.OnMessageRessponseListener;
import com.xz.btc.protocol.ADDRESS;
import com.xz.btc.protocol.ADDRESS_SIMPLE;
import com.xz.btc.protocol.STATUS;
import com.xz.model.BusinessResponse;
import com.xz.tools.OnButtonClickListener;
import com.xz.ui.cview.IOSDialog.wheel.wheelcity.OnWheelChangedListener;
import com.xz.ui.cview.IOSDialog.wheel.wheelcity.WheelView;
import com.xz.ui.cview.IOSDialog.wheel.wheelcity.adapters.AbstractWheelTextAdapter;
import com.xz.ui.cview.IOSDialog.wheel.wheelcity.adapters.AddressData;
import com.xz.ui.cview.IOSDialog.wheel.wheelcity.adapters.ArrayWheelAdapter;
import com.xz.ui.cview.IOSDialog.widget.MyAlertDialog;
import com.xz.ui.view.ToastView;

import java.util.Arrays;

import org.json.JSONObject;

public class AddressEditFragment extends Fragment implements BusinessResponse, OnMessageRessponseListener {

    /**
     * Bundle key under which newInstance stores the serialized ADDRESS_SIMPLE that onCreate reads
     * back.
     */
    private static final String ARG_ADDRESS = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The injected view fields are filled by ButterKnife.inject in onCreateView and set back to
     * null in onDestroyView.
     */
    @InjectView(R.id.et_address)
    EditText et_address;
    @InjectView(R.id.et_id_card)
    EditText et_id_card;
    @InjectView(R.id.et_tele)
    EditText et_tele;
    @InjectView(R.id.et_consignee)
    EditText et_username;
    @InjectView(R.id.ll_area)
    LinearLayout ll_area;
    @InjectView(R.id.tv_area)
    TextView tv_area;
    @InjectView(R.id.tv_savebtn)
    TextView tv_savebtn;

    private ADDRESS_SIMPLE address_simple;
    private ADDRESS mParam1;
    private String mParam2;
    /**
     * Being static, this holds whatever the latest newInstance call passed, and every instance
     * shares it; onSave uses it to choose its validation branch.
     */
    static String mCountry="";
    /**
     * Found by hand with findViewById rather than injected, so ButterKnife.reset does not clear
     * it.
     */
    private LinearLayout ll_id_card;


    /**
     * Defaults used for a new address; onCreateView replaces them with the stored region when an
     * existing address is edited, and the wheel listeners overwrite them as the wheels move.
     */
    private String mProvince = "浙江省";
    private String mCity = "杭州市";
    private String mCounty = "西湖区";


    private int addressType = -1;// -1 表示还没有确定是那一种类型的。 0表示不显示身份证区域  1表示需要显示。

    /**
     * For the ID section's visibility to follow this value, it has to be set before onCreateView
     * runs; onSave reads it too, and requires an 18-character ID only when it is 1.
     */
    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }


    /**
     * Created lazily in onCreateView; onSave and onDelete call it, so they depend on the view
     * having been created.
     */
    private AddressModel addressModel;
    private OnFragmentInteractionListener mListener;

    public AddressEditFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddressEditFragment.
     */
    public static AddressEditFragment newInstance(ADDRESS_SIMPLE param1, String param2,String country) {
        // Only the address and param2 go into the arguments Bundle; the country goes into the
        // static field instead.
        AddressEditFragment fragment = new AddressEditFragment();
        Bundle args = new Bundle();
        AddressEditFragment.mCountry=country;
        args.putSerializable(ARG_ADDRESS, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments are set, address_simple stays null and mParam2 unset.
        if (getArguments() != null) {
            address_simple = (ADDRESS_SIMPLE) getArguments().getSerializable(ARG_ADDRESS);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ll_id_card is looked up before injection; the injected fields are only usable after
        // ButterKnife.inject returns.
        View view = inflater.inflate(R.layout.fragment_address_edit, container, false);
        ll_id_card =(LinearLayout) view.findViewById(R.id.ll_id_card);
        ButterKnife.inject(this, view);
        // For an existing address (id above 0), the form and region fields are prefilled, and the
        // label uses the same two-space format as the confirm button in onSelectRegion. For id
        // below 1 nothing is filled, so the default region stays.
        if (address_simple != null && address_simple.id > 0) {
            ll_area.setVisibility(View.VISIBLE);
            tv_savebtn.setVisibility(View.VISIBLE);
            mProvince = address_simple.province;
            mCity = address_simple.city;
            mCounty = address_simple.district;
            et_username.setText(address_simple.consignee);
            et_tele.setText(address_simple.tel);
            et_id_card.setText(address_simple.id_card);
            tv_area.setText(String.format("%s  %s  %s", mProvince, mCity, mCounty));
            et_address.setText(address_simple.address);
        } else if (address_simple.id < 1) {
            //新增地址
        }

        // A country containing "jp" hides both the region and the ID sections. Otherwise the
        // region shows, and the ID section is hidden only when addressType is 0: for example, -1
        // (unset) shows it, just as 1 does.
        if(address_simple.country.contains("jp")){
            ll_area.setVisibility(View.GONE);
            ll_id_card.setVisibility(View.GONE);
        }else{
            if(addressType==1){
                ll_id_card.setVisibility(View.VISIBLE);
            }else if(addressType==0){
                ll_id_card.setVisibility(View.GONE);
            }else{
                ll_id_card.setVisibility(View.VISIBLE);
            }

            ll_area.setVisibility(View.VISIBLE);
        }

        // Built once with the application context; if the view is created again, the existing
        // model is kept.
        if (addressModel == null)
            addressModel = new AddressModel(AppContext.getInstance());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Delete is wired to a view in the host activity, so that activity's layout must hold
        // toprightbtn; a tap sends the delete request straight away.
        getActivity().findViewById(R.id.toprightbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields that the injector set, through its reset method.
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addressModel != null)
            ;
    }

    /**
     * Forwards to the host activity only while attached, because onDetach nulls mListener.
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
            // The host activity must implement OnFragmentInteractionListener; if it does not,
            // attaching fails with a ClassCastException naming the activity.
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

    @OnClick(R.id.tv_savebtn)
    public void onSave() {
        // The branch depends on whether a country was passed in. Checks run in order, and the
        // first failure shows a toast and sends nothing. With no country, the phone must be
        // exactly 11 characters, and the 18-character ID check applies only when addressType is 1.
        // With a country, both the phone and ID checks are skipped when it equals "jp"; for
        // example, "jp" with phone "12345" passes.
        if(TextUtils.isEmpty(mCountry)){
            //没传递进来
            if (TextUtils.isEmpty(et_username.getText().toString()))
                ToastView.showMessage(getActivity(), "请输入姓名");
            else if (et_tele.getText().toString().length() != 11)
                ToastView.showMessage(getActivity(), "请输入正确的手机号");
            else if (et_id_card.getText().toString().trim().length() != 18&&!mCountry.equals("jp")&&addressType==1)
                    ToastView.showMessage(getActivity(),"请填写正确的身份证号");
            else if (TextUtils.isEmpty(et_address.getText().toString().trim()))
                ToastView.showMessage(getActivity(), "请输入详细地址");
            else {
                // The id and country come from the passed-in address rather than from mCountry,
                // and the region comes from the fields the wheels last wrote; the server's answer
                // arrives in OnRessponse through this listener.
                ADDRESS address = new ADDRESS();
                address.id = address_simple.id;
                address.tel = et_tele.getText().toString();
                address.consignee = et_username.getText().toString();
                address.address = et_address.getText().toString();
                address.country = address_simple.country;
                address.province = mProvince;
                address.city = mCity;
                address.district = mCounty;
                address.id_card=et_id_card.getText().toString().trim();
                addressModel.addressUpdate(address, this);
            }
        }else{
            //传递进来了
            if (TextUtils.isEmpty(et_username.getText().toString()))
                ToastView.showMessage(getActivity(), "请输入姓名");
            else if (et_tele.getText().toString().length() != 11&&!mCountry.equals("jp"))
                ToastView.showMessage(getActivity(), "请输入正确的手机号");
            else if (et_id_card.getText().toString().trim().length() != 18 &&!mCountry.equals("jp")&&addressType==1)
                ToastView.showMessage(getActivity(), "请填写正确的身份证号");
            else if (TextUtils.isEmpty(et_address.getText().toString().trim()))
                ToastView.showMessage(getActivity(), "请输入详细地址");
            else {
                // Same request as in the other branch; the two branches differ only in the checks
                // above.
                ADDRESS address = new ADDRESS();
                address.id = address_simple.id;
                address.tel = et_tele.getText().toString();
                address.consignee = et_username.getText().toString();
                address.address = et_address.getText().toString();
                address.country = address_simple.country;
                address.province = mProvince;
                address.city = mCity;
                address.district = mCounty;
                address.id_card=et_id_card.getText().toString().trim();
                addressModel.addressUpdate(address, this);
            }
        }
    }

    public void onDelete() {
        // The id is sent as a decimal string, for example 42 becomes "42"; the answer is handled
        // in OnRessponse.
        addressModel.addressDelete(String.format("%d", address_simple.id), this);
    }

    @OnClick(R.id.tv_area)
    public void onSelectRegion() {
        // Taken before the wheels are built, so that cancel can undo whatever the wheel listeners
        // write into the fields.
        final String province = mProvince, city = mCity, county = mCounty;
        View view = getSelectRegionDialog();
        MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder().setTitle("选择地区").setView(view)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the region shown (and saved) stays the one before the wheels moved
                        mProvince = province;
                        mCity = city;
                        mCounty = county;
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wheel listeners have already written mProvince, mCity and mCounty
                        // while the user scrolled. Confirm only refreshes the label, and cancel
                        // restores the earlier values.
                        tv_area.setText(String.format("%s  %s  %s", mProvince, mCity, mCounty));

                    }
                });
        // Cancel leaves tv_area as it was, which matches the restored fields.
        dialog.show();
    }

    @Override
    public void OnRessponse(String url, JSONObject jo, STATUS status) {
        // The branch is chosen only by the URL's suffix. An update shows a toast and then finishes
        // the activity, a delete finishes it without a message, and any other URL is ignored.
        if (url.endsWith("/user_address/update")) {
            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else if (url.endsWith("/user_address/delete")) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    public OnButtonClickListener btnCallListener;

    private View getSelectRegionDialog() {
        // Inflated with no parent, because the view is handed to the dialog through setView.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.wheelcity_cities_layout, null);
        final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
        country.setVisibleItems(3);
        // The province wheel uses CountryAdapter over AddressData.PROVINCES, while the city and
        // county wheels get ArrayWheelAdapters from updateCities and updatecCities.
        CountryAdapter adapter = new CountryAdapter(getActivity());
        adapter.setTextColor(getResources().getColor(R.color.bg_Main5));
        country.setViewAdapter(adapter);
        String cities[][] = AddressData.CITIES;
        String ccities[][][] = AddressData.COUNTIES;
        final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
        city.setVisibleItems(0);
        final WheelView ccity = (WheelView) contentView.findViewById(R.id.wheelcity_ccity);
        ccity.setVisibleItems(0);
        // When the province changes, the city wheel is reloaded with that province's row and reset
        // to its first entry, then the county wheel is reloaded too.
        country.addChangingListener(new OnWheelChangedListener() {


            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities(city, cities, newValue);
                // the county wheel too: no city change fires when the city wheel was already at 0
                updatecCities(ccity, ccities, country.getCurrentItem(), city.getCurrentItem());
                // "请选择" is a placeholder entry. When a wheel lands on it, the wheel moves one step
                // forward, so the entry after a placeholder must be a real name.
                if (AddressData.PROVINCES[country.getCurrentItem()].equals("请选择"))
                    country.setCurrentItem(country.getCurrentItem() + 1);
                if (AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()].equals("请选择"))
                    city.setCurrentItem(city.getCurrentItem() + 1);
                if (AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()].equals("请选择"))
                    ccity.setCurrentItem(ccity.getCurrentItem() + 1);
                // The names are read back from the tables by the wheels' indices after the
                // placeholder adjustments, so the fields never hold the placeholder the wheel was
                // moved off.
                AddressEditFragment.this.mProvince = AddressData.PROVINCES[country.getCurrentItem()];
                AddressEditFragment.this.mCity = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
                AddressEditFragment.this.mCounty = AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });
        // A city change reloads only the county wheel, keeping the current province.
        city.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The new city index and the current province select the county row, for example
                // COUNTIES[p][newValue].
                updatecCities(ccity, ccities, country.getCurrentItem(),
                        newValue);

                if (AddressData.PROVINCES[country.getCurrentItem()].equals("请选择"))
                    country.setCurrentItem(country.getCurrentItem() + 1);
                if (AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()].equals("请选择"))
                    city.setCurrentItem(city.getCurrentItem() + 1);
                if (AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()].equals("请选择"))
                    ccity.setCurrentItem(ccity.getCurrentItem() + 1);
                AddressEditFragment.this.mProvince = AddressData.PROVINCES[country.getCurrentItem()];
                AddressEditFragment.this.mCity = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
                AddressEditFragment.this.mCounty = AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });
        // A county change reloads nothing; it only skips the placeholder and writes the three
        // names back.
        ccity.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (AddressData.PROVINCES[country.getCurrentItem()].equals("请选择"))
                    country.setCurrentItem(country.getCurrentItem() + 1);
                if (AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()].equals("请选择"))
                    city.setCurrentItem(city.getCurrentItem() + 1);
                if (AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()].equals("请选择"))
                    ccity.setCurrentItem(ccity.getCurrentItem() + 1);
                AddressEditFragment.this.mProvince = AddressData.PROVINCES[country.getCurrentItem()];
                AddressEditFragment.this.mCity = AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
                AddressEditFragment.this.mCounty = AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
            }
        });

        // These defaults apply only if one of the three names is null. Otherwise each index comes
        // from looking the stored name up in the tables; a name not in them starts at "请选择".
        int countryIndex = 11;
        int cityIndex = 1;
        int countyIndex = 1;
        if (mProvince != null && mCity != null && mCounty != null) {
            // indexOf returns -1 for an unknown name, and Math.max turns that into index 0; for
            // example, a city missing from the province's row gives a cityIndex of 0.
            countryIndex = Math.max(0, Arrays.asList(AddressData.PROVINCES).indexOf(mProvince));
            cityIndex = Math.max(0, Arrays.asList(AddressData.CITIES[countryIndex]).indexOf(mCity));
            countyIndex = Arrays.asList(AddressData.COUNTIES[countryIndex][cityIndex]).indexOf(mCounty);
        }
        // The indices are set from outer to inner, since each inner index points into the row
        // chosen by the ones before it.
        country.setCurrentItem(countryIndex);
        city.setCurrentItem(cityIndex);
        ccity.setCurrentItem(countyIndex);
        return contentView;
    }

    /**
     * Swaps in an adapter over the cities of province index and selects its first entry; the
     * caller's placeholder check runs after this reset.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                getActivity(), cities[index]);
        adapter.setTextSize(18);
        adapter.setTextColor(getResources().getColor(R.color.actionsheet_gray));
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * Shows the counties of city index2 in province index, then selects the first entry.
     */
    private void updatecCities(WheelView city, String ccities[][][], int index, int index2) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                getActivity(), ccities[index][index2]);
        adapter.setTextSize(18);
        adapter.setTextColor(getResources().getColor(R.color.actionsheet_gray));
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * Wheel adapter over AddressData.PROVINCES, with each row inflated from
     * wheelcity_country_layout and its text placed in wheelcity_country_name.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] = AddressData.PROVINCES;


        protected CountryAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // The item count equals the length of PROVINCES, so the province wheel's indices match
            // the first index into CITIES and COUNTIES.
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from onButtonPressed with the Uri passed to it.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
