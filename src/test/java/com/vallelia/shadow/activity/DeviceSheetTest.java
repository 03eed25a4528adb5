/*
 * Robolectric tests of the device sheet behind the status button, which shows exactly one of three
 * panels: the device list, the nothing-found panel or the disconnect panel. With no TV it shows
 * nothing-found, and cancel closes it. With the TV from TvHost.start, picking it connects and
 * starts the media server; the disconnect panel then sends Stop to the TV, clears the selected
 * device and stops the server.
 */
package com.vallelia.shadow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.widget.ListView;

import com.vallelia.shadow.DLNA.DlnaManager;
import com.vallelia.shadow.R;
import com.vallelia.shadow.host.AndroidHost;
import com.vallelia.shadow.host.TvHost;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.tv.TvStandIn;

/** The status button's device sheet: its three panels, connecting and disconnecting. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSheetTest {
    private TvStandIn tv;

    @Before
    public void setUp() {
        AndroidHost.reenableClicks();
        // Clears TvHost state left by an earlier test; only tests that need it start a TV, which
        // is why tearDown checks for null.
        TvHost.reset();
    }

    @After
    public void tearDown() {
        if (tv != null) {
            tv.stop();
        }
    }

    private static View openSheet(MainActivity main) {
        MainScreenTest.click(main, R.id.main_zhuangtai_lyt);
        assertTrue(main.optionBottomDialog.isShowing());
        View sheet = main.optionBottomDialog.getContentView();
        // The pp_wifi_txt label must be filled in by the time the sheet opens.
        assertFalse(((TextView) sheet.findViewById(R.id.pp_wifi_txt)).getText().toString().isEmpty());
        return sheet;
    }

    private static void assertPanel(View sheet, int shown) {
        // Each panel must be VISIBLE if it is the expected one and GONE otherwise, so two panels
        // shown at once fail.
        for (int id : new int[]{R.id.list, R.id.no_find_lyt, R.id.duan_lyt}) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, sheet.findViewById(id).getVisibility());
        }
    }

    @Test
    public void sheet_noneFound() {
        MainActivity main = MainScreenTest.launch(true);
        View sheet = openSheet(main);
        assertPanel(sheet, R.id.no_find_lyt);
        sheet.findViewById(R.id.quxiao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.optionBottomDialog.isShowing());
        // The status text stays at its unconnected label.
        assertEquals("投屏", main.mainZhuangtaiTxt.getText().toString());
    }

    @Test
    public void sheet_pickRendererConnects_thenDisconnectResets() throws Exception {
        tv = TvHost.start();
        MainActivity main = MainScreenTest.launch(true);
        // discovery answers on a background thread, the list fills on the main one
        AndroidHost.idleUntil(() -> !MainActivity.mDeviceList.isEmpty(), 15000);

        View sheet = openSheet(main);
        assertPanel(sheet, R.id.list);
        ListView list = sheet.findViewById(R.id.list);
        assertEquals(TvStandIn.FRIENDLY_NAME, list.getAdapter().getItem(0));
        // performItemClick needs the row's view; getView with no convertView builds one.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.isConnected);
        assertEquals(TvStandIn.FRIENDLY_NAME, DlnaManager.sDeviceName);
        assertFalse(main.optionBottomDialog.isShowing());
        assertEquals("已连接", main.mainZhuangtaiTxt.getText().toString());
        assertEquals(R.drawable.main_tab_yuan, MainScreenTest.bg(main.mainZhuangtaiLyt));
        // A 404 for a missing file shows the media server is running after connecting.
        assertEquals(404, mediaServerAnswer());

        sheet = openSheet(main);
        assertPanel(sheet, R.id.duan_lyt);
        sheet.findViewById(R.id.duan_true_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.isConnected);
        assertEquals("投屏", main.mainZhuangtaiTxt.getText().toString());
        assertEquals(R.drawable.main_tab_normal, MainScreenTest.bg(main.mainZhuangtaiLyt));
        // The TV must receive a Stop action within 5 s of disconnecting.
        assertNotNull(tv.await("Stop", 5000));
        assertNull(DlnaManager.getInstance().getSelectDevice());
        // Once the server stops, nothing listens on 8192, so the connection is refused and
        // ConnectException is the passing outcome.
        try {
            mediaServerAnswer();
            throw new AssertionError("the media server still answers after disconnecting");
        } catch (ConnectException expected) {
            // the server is stopped
        }
    }

    private static int mediaServerAnswer() throws IOException {
        return ((HttpURLConnection) new URL("http://127.0.0.1:8192/no/such/file").openConnection()).getResponseCode();
    }
}
