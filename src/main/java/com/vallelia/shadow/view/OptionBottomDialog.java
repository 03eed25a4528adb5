/*
 * Builds a full-screen bottom popup and shows it as soon as it is constructed. What it shows
 * depends on the static discovery and connection flags in MainActivity: a list of strings to pick
 * from, a disconnect confirmation, or a not-found panel. The constructor inflates the layout,
 * wires the close, cancel and backdrop clicks to dismiss, shows the popup over the activity's
 * decor view and dims that window. Its dismiss listener restores full opacity after a short delay.
 * Callers attach list handling through setItemClickListener once the object exists.
 */
package com.vallelia.shadow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.R;
import com.vallelia.shadow.activity.MainActivity;
import com.vallelia.shadow.adapter.BottomPopuAdapter;
import com.vallelia.shadow.constant.Constants;
import com.vallelia.shadow.utils.ExpressTTUtils;

import java.util.List;

public class OptionBottomDialog extends PopupWindow {

   
    private Context context;
    ListView list;

    RelativeLayout review;

    TextView quxiao;
    TextView ppWifiTxt;

    private final ListView listView;
    public  OptionBottomDialog(final Context context , List<String> list){
        super(context);
        this.context = context;
        // The context must be an Activity, or this cast throws; the activity is needed both to
        // anchor the popup and to change the window alpha.
        final Activity activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View conentView = inflater.inflate(R.layout.pupview, null);
        setContentView(conentView);

        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        RelativeLayout backdrop=conentView.findViewById(R.id.review);
        RelativeLayout ttLayout=conentView.findViewById(R.id.tt_layout);
        ExpressTTUtils.loadZYKEy(context, ttLayout, Constants.tt_states);
        LinearLayout noFindLyt = conentView.findViewById(R.id.no_find_lyt);
        LinearLayout duanLyt = conentView.findViewById(R.id.duan_lyt);
        TextView sureTxt = conentView.findViewById(R.id.duan_true_txt);
        TextView closeTxt = conentView.findViewById(R.id.duan_false_txt);



        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView quxiaoTxt=conentView.findViewById(R.id.quxiao);

        ppWifiTxt = conentView.findViewById(R.id.pp_wifi_txt);
        // The header shows the result of getConnectWifiSsid, which is read once here and not
        // refreshed while the popup stays open.
        ppWifiTxt.setText(getConnectWifiSsid());
        quxiaoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView listView=conentView.findViewById(R.id.list);
        this.listView = listView;
        listView.setAdapter(new BottomPopuAdapter(context,list));



        // Three states: not found shows noFindLyt, found and connected shows the disconnect
        // confirmation, and found but not connected shows the list. The flags are read once, so a
        // state change while open is not reflected.
        if(MainActivity.isFinded){
            if(MainActivity.isConnected){
                listView.setVisibility(View.GONE);
                duanLyt.setVisibility(View.VISIBLE);
                 noFindLyt.setVisibility(View.GONE);
            }else{
                listView.setVisibility(View.VISIBLE);
                duanLyt.setVisibility(View.GONE);
                 noFindLyt.setVisibility(View.GONE);
            }
        }else{
            listView.setVisibility(View.GONE);
           noFindLyt.setVisibility(View.VISIBLE);
            duanLyt.setVisibility(View.GONE);
        }


        // Confirming logs an analytics event before DlnaManager is asked to disconnect, then the
        // popup closes.
        sureTxt.setOnClickListener(v -> {
            UMPostUtils.INSTANCE.onEvent(context,"positive_disconnect");
            DlnaManager.getInstance().disconnection(context);
            dismiss();
        });

        closeTxt.setOnClickListener(v -> {
            dismiss();
        });



        // Focusable plus outside-touchable, together with the non-null background set below, lets
        // a touch outside the content or the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);


        setBackgroundDrawable(new BitmapDrawable());

        setAnimationStyle(R.style.Animation);


        // Showing happens inside the constructor, so creating the object displays it at once; the
        // 0.65 alpha then dims the activity behind.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.65f,activity);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // restore the window brightness once the dismiss animation has run
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backgroundAlpha(1f,activity);
                    }
                },290);
            }
        });
    }

    /**
     * The list is assigned in the constructor, so this only replaces its item handler and can be
     * called any time after construction.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Sets the alpha of the whole activity window, not of the popup; 1f restores full opacity.
     */
    public void backgroundAlpha(float alpha ,Activity activity){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * A null SSID gives a connect prompt, and an SSID containing "unknown" gives a no-network
     * message. Otherwise the quotes are stripped, so "\"Home\"" becomes "WIFI:Home".
     */
    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String wifiDesc = wifiManager.getConnectionInfo().getSSID();
        if (wifiDesc == null) {
            return "请连接WIFI";
        }
        if (wifiDesc.contains("unknown")) {
            return "无网络连接";
        }
        return  "WIFI:" + wifiDesc.replace("\"","").replace("\"","");
    }
}
