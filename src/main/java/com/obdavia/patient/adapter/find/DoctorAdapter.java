/*
 * Binds each Doctor to an item_find_doctor row. It loads the avatar, shows the distance from the
 * stored user location when it is 1 km or less, and shows the price for the mode chosen at
 * construction. When the shown price is higher, that price also appears with a strike-through. Two
 * click handlers forward to the registered OnDoctorActionListener. The consult button first checks
 * the cached ConsultOrNot flag and shows a toast instead when interrogation is not open.
 */
package com.obdavia.patient.adapter.find;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obdavia.core.UserCache;
import com.obdavia.core.bean.ConsultOrNot;
import com.obdavia.core.bean.Doctor;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemFindDoctorBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PreferenceUtils;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class DoctorAdapter extends BaseListAdapter<Doctor> {
    /**
     * Optional. Both click handlers do nothing while it is null.
     */
    private OnDoctorActionListener listener;
    /**
     * 1 selects the consult prices and labels, 2 the revisit ones. Any other value leaves the
     * price views unset by the switch.
     */
    private int mode = 1;

    public DoctorAdapter(List<Doctor> data, Context context, int mode) {
        super(data, context);
        this.mode = mode;
    }

    public void setOnDoctorActionListener(OnDoctorActionListener listener){
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_find_doctor;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        final Doctor doctor = items.get(position);
        ItemFindDoctorBinding dataBinding = DataBindingUtil.bind(holder.itemView);
        dataBinding.setDoctor(doctor);
        ImageLoader.loadImage(context,doctor.getThumbnailIcon(),R.mipmap.portrait_doctor_man,R.mipmap.portrait_doctor_man,dataBinding.ivHead);
        String latitude = doctor.getLatitude();
        String longitude = doctor.getLongitude();
        // Distance is shown only when both coordinates are non-empty strings. They are parsed with
        // Double.parseDouble, which throws on non-numeric text.
        if(latitude != null && !latitude.equals("") && longitude != null && !longitude.equals("")){
            double lati = Double.parseDouble(latitude);
            double longi = Double.parseDouble(longitude);
            String locationStr = formatDistance(longi,lati);
            if(locationStr != null){
                dataBinding.ivLocation.setVisibility(View.VISIBLE);
                dataBinding.tvDistance.setVisibility(View.VISIBLE);
                dataBinding.tvDistance.setText(locationStr+"km");
            }else{
                dataBinding.ivLocation.setVisibility(View.INVISIBLE);
                dataBinding.tvDistance.setVisibility(View.INVISIBLE);
            }
        }else{
            dataBinding.ivLocation.setVisibility(View.INVISIBLE);
            dataBinding.tvDistance.setVisibility(View.INVISIBLE);
        }
        // The strike-through flag is set on every bind. tvYj only carries the higher, crossed-out
        // price.
        dataBinding.tvYj.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        /*
        * 问诊1，复诊2
        * */
        switch (mode){
            case 1:
                String dirPriceStr = doctor.getDirectPrice();
                String showDirPriceStr = doctor.getShowDirectPrice();
                float priceF = 0;
                float showF = -1;
                // priceF is set as soon as the direct price parses. If the shown price fails to
                // parse, showF stays -1, so no strike-through shows.
                try {
                    // Example: direct price "50" and shown price "80" give 50.0 < 80.0, so tvYj
                    // reads "(80.0元/次)" and tvPrice reads "50.0元/次". If the direct price fails to
                    // parse, priceF stays 0 and tvPrice shows "0.0元/次".
                    priceF = Float.parseFloat(dirPriceStr);
                    showF = Float.parseFloat(showDirPriceStr);
                } catch (Exception e) {
                }
                if(priceF < showF){
                    dataBinding.tvYj.setVisibility(View.VISIBLE);
                    dataBinding.tvYj.setText("("+showF+"元/次)");
                }else{
                    dataBinding.tvYj.setVisibility(View.GONE);
                }
                dataBinding.tvConsult.setText("发起问诊");
                dataBinding.tvWenzhen.setText("问诊:");
                dataBinding.tvPrice.setText(priceF+"元/次");
                break;
            case 2:
                String priceStr = doctor.getVisitPrice();
                String showPriceStr = doctor.getShowVisitPrice();
                float price1 = 0;
                float showF1 = -1;
                // If the price parses but the shown price does not, price1 keeps the price and
                // showF1 stays -1, so no strike-through shows.
                try {
                    price1 = Float.parseFloat(priceStr);
                    showF1 = Float.parseFloat(showPriceStr);
                } catch (Exception e) {
                }
                // The strike-through appears only when the parsed price is strictly lower than the
                // parsed shown price. Equal values, or a failed parse that leaves showF1 at -1,
                // hide it.
                if(price1 < showF1){
                    dataBinding.tvYj.setVisibility(View.VISIBLE);
                    dataBinding.tvYj.setText("("+showF1+"元/次)");
                }else{
                    dataBinding.tvYj.setVisibility(View.GONE);
                }
                dataBinding.tvConsult.setText("发起复诊");
                dataBinding.tvWenzhen.setText("复诊:");
                dataBinding.tvPrice.setText(price1+"元/次");
                break;
        }

        // The ConsultOrNot flag is read from UserCache at click time, not bind time. If the cached
        // object is null, the field access throws and is caught, isOpenInterrogation stays false,
        // and the toast is shown instead of onConsult.
        dataBinding.tvConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    ConsultOrNot consultOrNot = UserCache.getInstance().getObject(ConsultOrNot.class);
                    boolean isOpenInterrogation = false;
                    try {
                        isOpenInterrogation = consultOrNot.isOpenInterrogation;
                    } catch (Exception e) {
                    }
                    if(isOpenInterrogation){
                        listener.onConsult(doctor);
                    }else{
                        Toast.makeText(DoctorAdapter.this.context,"请您找附近医院的医生发起问诊！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Tapping anywhere on the row reports the doctor for its detail view, with no
        // interrogation check.
        dataBinding.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onDoctorDetail(doctor);
                }
            }
        });
    }

    /**
     * Returns the distance in km as a two-decimal string, or null when either point is unusable or
     * the distance exceeds 1000. The string "4.9E-324" equals String.valueOf(Double.MIN_VALUE) and
     * is treated as "no location" for both the doctor's coordinates and the stored ones. The
     * stored values must be strings in PreferenceUtils, or the cast throws.
     */
    public String formatDistance(double longi,double lati){
        String result = null;
        String longiStr = String.valueOf(longi);
        String latiStr = String.valueOf(lati);
        if(!longiStr.equals("4.9E-324") && !latiStr.equals("4.9E-324")){

            String loLon = (String) PreferenceUtils.get(context,"longitude");
            String loLat = (String) PreferenceUtils.get(context,"latitude");
            if(loLat != null && !loLat.equals("4.9E-324") && loLon != null && !loLon.equals("4.9E-324")){

                double mlon = Double.parseDouble(loLon);
                double mlat = Double.parseDouble(loLat);
                LatLng loLaLn = new LatLng(mlat,mlon);
                LatLng cu = new LatLng(lati, longi);

                // The distance is taken as metres and divided by 1000 for the km label. For
                // example, 456.7 becomes "0.46" under #0.00, while 1500 returns null and the
                // caller hides the distance views.
                double distance = DistanceUtil.getDistance(loLaLn,cu);
                if(distance > 1000){
                    return null;
                }else{
                    DecimalFormat df = new DecimalFormat("#0.00");
                    result = "" + df.format(distance / 1000);
                }
            }
        }
        return result;
    }

    /**
     * onConsult fires only when interrogation is open in the cached ConsultOrNot. onDoctorDetail
     * fires on any tap of the row.
     */
    public interface OnDoctorActionListener{
        void onConsult(Doctor doctor);
        void onDoctorDetail(Doctor doctor);
    }

}
