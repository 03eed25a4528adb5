/*
 * Resolves which BaseControlImpl subclass drives a device from one of four keys: a numeric id, a
 * short name, the device's model, board and hardware strings, or a display name; nameOf maps an
 * instance back to its short name. Each lookup is a fixed chain of tests where the first match
 * wins and no match gives null, or "" for nameOf. The id map and the class list start empty and
 * are filled on first use without locking. The sets differ per lookup, so a class reachable by one
 * key may be unreachable by another.
 */
package com.torvizo.wkremote.util;

import android.text.TextUtils;

import com.torvizo.wkhelper.common.DeviceProtocolName;
import com.torvizo.wkremote.ControlImpl.BaiduControlImpl;
import com.torvizo.wkremote.ControlImpl.BaofengControlImpl;
import com.torvizo.wkremote.ControlImpl.BaseControlImpl;
import com.torvizo.wkremote.ControlImpl.ChangHongControlImpl;
import com.torvizo.wkremote.ControlImpl.HaiMeiDiControlImpl;
import com.torvizo.wkremote.ControlImpl.HaierControlImpl;
import com.torvizo.wkremote.ControlImpl.HisenControlImpl;
import com.torvizo.wkremote.ControlImpl.HisenWeChatControlImpl;
import com.torvizo.wkremote.ControlImpl.HonorControlImpl;
import com.torvizo.wkremote.ControlImpl.IQiYiControlImpl;
import com.torvizo.wkremote.ControlImpl.KonkaControl;
import com.torvizo.wkremote.ControlImpl.KuKaiControl;
import com.torvizo.wkremote.ControlImpl.KuKaiJingLingControl;
import com.torvizo.wkremote.ControlImpl.LeshiControl;
import com.torvizo.wkremote.ControlImpl.MeiZuControl;
import com.torvizo.wkremote.ControlImpl.MiControl;
import com.torvizo.wkremote.ControlImpl.PptvControl;
import com.torvizo.wkremote.ControlImpl.SocketControlImpl;
import com.torvizo.wkremote.ControlImpl.WeChatHttpControlImpl;
import com.torvizo.wkremote.ControlImpl.WeiJingControlImpl;
import com.torvizo.wkremote.ControlImpl.YunControlImpl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ControlRegistry {

    /**
     * Thirteen classes, a different set from getAllClasses: HisenControlImpl, KuKaiControl,
     * ChangHongControlImpl and PptvControl appear only here, while MeiZuControl,
     * SocketControlImpl, HisenWeChatControlImpl, BaofengControlImpl and WeiJingControlImpl appear
     * only there.
     */
    public static final Class<? extends BaseControlImpl>[] CONTROL_CLASSES = new Class[] {
            YunControlImpl.class,
            MiControl.class,
            HisenControlImpl.class,
            KuKaiControl.class,
            BaiduControlImpl.class,
            WeChatHttpControlImpl.class,
            LeshiControl.class,
            KonkaControl.class,
            HaiMeiDiControlImpl.class,
            HonorControlImpl.class,
            IQiYiControlImpl.class,
            ChangHongControlImpl.class,
            PptvControl.class,
    };

    private static HashMap<Integer, Class<? extends BaseControlImpl>> idToClass = new HashMap<>();

    /**
     * Ids of zero or below return null without building the map, as do ids not in it. Example:
     * 6095 fills the map on the first call and returns MiControl.class.
     */
    public static Class<? extends BaseControlImpl> getClassById(int id) {
        if (id > 0) {
            if (idToClass.size() == 0) {
                buildIdMap();
            }
            if (idToClass.containsKey(id)) {
                return idToClass.get(id);
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on twenty names, each the string nameOf returns for the same
     * class; anything else gives null, and a null name throws NullPointerException as any String
     * switch does.
     */
    public static Class<? extends BaseControlImpl> getClassByName(String name) {
        switch (name) {
            case "ali":
                return YunControlImpl.class;
            case "leshi":
                return LeshiControl.class;
            case "haixin":
                return HisenControlImpl.class;
            case "haixinwechat":
                return HisenWeChatControlImpl.class;
            case "xiaomi":
                return MiControl.class;
            case "konka":
                return KonkaControl.class;
            case "haimeidi":
                return HaiMeiDiControlImpl.class;
            case "honor":
                return HonorControlImpl.class;
            case "tcl":
                return WeChatHttpControlImpl.class;
            case "tclsocket":
                return SocketControlImpl.class;
            case "changhong":
                return ChangHongControlImpl.class;
            case "haier":
                return HaierControlImpl.class;
            case "baidu":
                return BaiduControlImpl.class;
            case "iqiyi":
                return IQiYiControlImpl.class;
            case "kukaijl":
                return KuKaiJingLingControl.class;
            case "kukai":
                return KuKaiControl.class;
            case "pptv":
                return PptvControl.class;
            case "weijing":
                return WeiJingControlImpl.class;
            case "baofeng":
                return BaofengControlImpl.class;
            case "meizu":
                return MeiZuControl.class;
        }
        return null;
    }

    /**
     * All three strings are lowercased first, so a null argument throws NullPointerException.
     * Branches run top to bottom and the first match decides, so order matters when a string meets
     * several tests. allCode joins model and board with no separator, so a keyword can also match
     * across the join.
     */
    public static Class<? extends BaseControlImpl> detectClass(String model, String board, String hardware) {
        String lModel = model.toLowerCase();
        String lBoard = board.toLowerCase();
        String lHardware = hardware.toLowerCase();

        String allCode = lModel + lBoard;
        Class<? extends BaseControlImpl> implClass = null;
        if (lModel.contains("mitv") || lModel.contains("mibox")) {
            implClass = MiControl.class;
        } else if (
                allCode.contains("mele")
                        || allCode.contains("yunos")
                        || allCode.contains("magicbox")
                        || allCode.contains("ninss")
                        || allCode.contains("inphic")
                        || (lBoard.contains("ubuntu") && lModel.contains("himedia_3798m"))) {
            // Example: model "HiMedia_3798M" on an "ubuntu" board stops here at YunControlImpl; on
            // other boards it falls through toward the himedia test below, which gives
            // HaiMeiDiControlImpl if nothing in between matches.
            implClass = YunControlImpl.class;
        } else if (lModel.contains("Letvx")
                || (lModel.contains("c2") && lHardware.contains("full_mstarnapoli_stb"))
                || lModel.contains("mstart") || lModel.contains("letv")) {
            implClass = LeshiControl.class;
        } else if (DeviceProtocolName.isHisenseDevice(lModel)) {
            implClass = HisenControlImpl.class;
        } else if (lModel.contains("konka")) {
            implClass = KonkaControl.class;
        } else if (lModel.contains("himedia") || lModel.contains("histbandroid") || lModel.contains("hiandroid")) {
            implClass = HaiMeiDiControlImpl.class;
        } else if (lModel.contains("m321") || lModel.contains("m330")) {
            implClass = HonorControlImpl.class;
        } else if ((lBoard.contains("amlogic") && lModel.contains("tcl"))
                || (lBoard.contains("mtk5507") && lModel.contains("rtd299x_tv030"))) {
            implClass = WeChatHttpControlImpl.class;
        } else if (lBoard.contains("smartgroup")) {
            implClass = ChangHongControlImpl.class;
        } else if (DeviceProtocolName.isBaiduDevice(allCode)) {
            implClass = BaiduControlImpl.class;
        } else if (lModel.contains("i71")) {
            implClass = IQiYiControlImpl.class;
        } else if (lModel.startsWith("skyworth")) {
            implClass = KuKaiControl.class;
        } else if (lModel.contains("ppbox")) {
            implClass = PptvControl.class;
        } else if (lModel.equals("generic android on mt5882")) {
            implClass = WeChatHttpControlImpl.class;
        } else if (lModel.equals("w43f")) {
            implClass = WeiJingControlImpl.class;
        } else if (lModel.equals("meizubox")) {
            implClass = MeiZuControl.class;
        }
        return implClass;
    }

    /**
     * Tests run with isInstance in the order listed, so an object is named after the first listed
     * class it is an instance of; if one of these classes extends another, the subclass must stay
     * above it. null and unlisted types give "".
     */
    public static String nameOf(BaseControlImpl control) {
        if (YunControlImpl.class.isInstance(control)) {
            return "ali";
        } else if (LeshiControl.class.isInstance(control)) {
            return "leshi";
        } else if (HisenControlImpl.class.isInstance(control)) {
            return "haixin";
        } else if (HisenWeChatControlImpl.class.isInstance(control)) {
            return "haixinwechat";
        } else if (MiControl.class.isInstance(control)) {
            return "xiaomi";
        } else if (KonkaControl.class.isInstance(control)) {
            return "konka";
        } else if (WeChatHttpControlImpl.class.isInstance(control)) {
            return "tcl";
        } else if (SocketControlImpl.class.isInstance(control)) {
            return "tclsocket";
        } else if (HaiMeiDiControlImpl.class.isInstance(control)) {
            return "haimeidi";
        } else if (HonorControlImpl.class.isInstance(control)) {
            return "honor";
        } else if (ChangHongControlImpl.class.isInstance(control)) {
            return "changhong";
        } else if (HaierControlImpl.class.isInstance(control)) {
            return "haier";
        } else if (BaiduControlImpl.class.isInstance(control)) {
            return "baidu";
        } else if (IQiYiControlImpl.class.isInstance(control)) {
            return "iqiyi";
        } else if (KuKaiJingLingControl.class.isInstance(control)) {
            return "kukaijl";
        } else if (KuKaiControl.class.isInstance(control)) {
            return "kukai";
        } else if (PptvControl.class.isInstance(control)) {
            return "pptv";
        } else if (WeiJingControlImpl.class.isInstance(control)) {
            return "weijing";
        } else if (BaofengControlImpl.class.isInstance(control)) {
            return "baofeng";
        } else if (MeiZuControl.class.isInstance(control)) {
            return "meizu";
        }
        return "";
    }

    /**
     * Filled on the first getAllClasses call; the same mutable list goes to every caller, so a
     * caller's changes show in later calls and an emptied list is refilled next time.
     */
    static List<Class<? extends BaseControlImpl>> allClasses = new LinkedList<>();

    public static List<Class<? extends BaseControlImpl>> getAllClasses() {
        if (allClasses.size() <= 0) {
            allClasses.add(MiControl.class);
            allClasses.add(YunControlImpl.class);
            allClasses.add(LeshiControl.class);
            allClasses.add(MeiZuControl.class);
            allClasses.add(HonorControlImpl.class);
            allClasses.add(HaiMeiDiControlImpl.class);
            allClasses.add(SocketControlImpl.class);
            allClasses.add(WeChatHttpControlImpl.class);
            allClasses.add(HisenWeChatControlImpl.class);
            allClasses.add(BaofengControlImpl.class);
            allClasses.add(WeiJingControlImpl.class);
            allClasses.add(BaiduControlImpl.class);
            allClasses.add(KonkaControl.class);
            allClasses.add(IQiYiControlImpl.class);
        }
        return allClasses;
    }


    /**
     * Empty or null names give null. Each test looks for a literal inside the name and the first
     * match wins; only the tcl test ignores case, through toLowerCase. No display name leads to
     * SocketControlImpl, HisenWeChatControlImpl, BaiduControlImpl or PptvControl.
     */
    public static Class<? extends BaseControlImpl> getClassByDisplayName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.contains("阿里") || name.contains("天猫")) {
                return YunControlImpl.class;
            } else if (name.contains("乐视")) {
                return LeshiControl.class;
            } else if (name.contains("海信")) {
                return HisenControlImpl.class;
            } else if (name.contains("小米")) {
                return MiControl.class;
            } else if (name.contains("康佳")) {
                return KonkaControl.class;
            } else if (name.contains("海美迪")) {
                return HaiMeiDiControlImpl.class;
            } else if (name.contains("荣耀") || name.contains("华为") ) {
                return HonorControlImpl.class;
            } else if (name.toLowerCase().contains("tcl")) {
                return WeChatHttpControlImpl.class;
            } else if (name.contains("长虹")) {
                return ChangHongControlImpl.class;
            } else if (name.contains("海尔")) {
                return HaierControlImpl.class;
            } else if (name.contains("爱奇艺")) {
                return IQiYiControlImpl.class;
            } else if (name.equals("酷开精灵")) {
                return KuKaiJingLingControl.class;
            } else if (name.contains("创维") || name.contains("酷开")) {
                return KuKaiControl.class;
            } else if (name.contains("微鲸")) {
                return WeiJingControlImpl.class;
            } else if (name.contains("暴风")) {
                return BaofengControlImpl.class;
            } else if (name.contains("魅族")) {
                return MeiZuControl.class;
            }
        }
        return null;
    }


    /**
     * Nineteen entries, written only while the map is empty, so repeat calls change nothing.
     * ChangHongControlImpl is the one class getClassByName knows that has no id here, so
     * getClassById never returns it.
     */
    private static HashMap<Integer, Class<? extends BaseControlImpl>> buildIdMap() {
        if (idToClass.size() <= 0) {
            idToClass.put(13510, YunControlImpl.class);     //Ali
            idToClass.put(13489, LeshiControl.class);       //Leshi
            idToClass.put(6095, MiControl.class);           //Xiaomi
            idToClass.put(11231, MeiZuControl.class);       //MeiZu
            idToClass.put(8001, KonkaControl.class);        //Konka
            idToClass.put(8899, HaiMeiDiControlImpl.class);    //HaiMeiDi
            idToClass.put(7766, HonorControlImpl.class);       //Honor
            idToClass.put(6553, SocketControlImpl.class);      //TCL socket
            idToClass.put(8843, WeChatHttpControlImpl.class);  //TCL
            idToClass.put(49152, HaierControlImpl.class);      //Haier
            idToClass.put(12321, WeiJingControlImpl.class);    //WeiJing
            idToClass.put(21367, BaofengControlImpl.class);    //Baofeng
            idToClass.put(4004, BaiduControlImpl.class);       //Baidu
            idToClass.put(39621, IQiYiControlImpl.class);      //IQiYi
            idToClass.put(7778, HisenWeChatControlImpl.class);  //Hisense WeChat
            idToClass.put(1980, KuKaiControl.class);    //kukai
            idToClass.put(9101, PptvControl.class);     //Pptv
            idToClass.put(50000, HisenControlImpl.class);       //Hisense
            idToClass.put(1988, KuKaiJingLingControl.class);   //Kukai JingLing
        }
        return idToClass;
    }


}
