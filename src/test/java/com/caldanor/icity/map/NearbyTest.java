package com.caldanor.icity.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusPath;
import com.caldanor.icity.map.busi.CircumServiceActivity;
import com.caldanor.icity.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The nearby page, the search map, the route details. */
public class NearbyTest extends AppTest {

    @Test
    public void nearbyPageListsFoodAndShopsNearTheUser() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment page = (Fragment) ARouter.getInstance().build("/map/CircumFragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView tiles = host.findViewById(R.id.circum_icon_recyclerview);
        RecyclerView guess = host.findViewById(R.id.circum_guesslike_recyclerview);
        waitFor(() -> guess.getAdapter().getItemCount() == 10 && guess.getChildCount() > 0);

        assertEquals(8, tiles.getAdapter().getItemCount());
        // The five nearest places of each search, nearest first; above 1000 m in km.
        assertEquals("[367m, 松江饺子馆, 黑龙江省佳木斯市前进区长安路102号]", texts(guess.getChildAt(0)).toString());
        assertEquals("1.001km", ((TextView) row(guess, 2).findViewById(R.id.circum_guess_like_item_distance)).getText().toString());
        assertEquals("[254m, 佳佳便利超市, 黑龙江省佳木斯市前进区长安路88号]", texts(row(guess, 5)).toString());

        tiles.getChildAt(1).performClick();
        Intent tile = nextStarted(host);
        assertEquals(CircumServiceActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("美食", tile.getStringExtra("keyWord"));
        row(guess, 0).performClick();
        Intent row = nextStarted(host);
        assertTrue(row.getBooleanExtra("isRecommend", false));
        assertEquals("松江饺子馆", ((PoiItem) row.getParcelableExtra("poiItem")).getTitle());

        // Back on the page after the user moved, it searches again around the new position.
        String home = System.getProperty("icity.location");
        try {
            System.setProperty("icity.location", "45.7732,126.6178,230102,哈尔滨市,道里区,中央大街8号");
            host.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
            host.getSupportFragmentManager().beginTransaction().show(page).commitNow();
            waitFor(() -> guess.getAdapter().getItemCount() == 2);
        } finally {
            System.setProperty("icity.location", home);
        }
    }

    /** Search, list and markers, a place's detail, drive and bus routes, refresh, back. */
    @Test
    public void searchMapShowsPlacesAndTheirRoutes() {
        CircumServiceActivity map = Robolectric.buildActivity(CircumServiceActivity.class,
                fromNearbyPage(true, 1)).setup().get();
        RecyclerView list = map.findViewById(R.id.rv_circum_bottom);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        // A tap on a place's marker (东极面馆, stubs/amap/pois.json) opens its detail and draws the
        // drive route to it.
        tapAt(map, new LatLng(46.815, 130.33));
        assertEquals("东极面馆", text(map, R.id.poi_name));
        assertEquals("1835米 | 黑龙江省佳木斯市前进区站前路9号", text(map, R.id.poi_address));
        settle(100);

        // Bus: two paths, paged; the detail opens the path shown.
        map.findViewById(R.id.ll_peripheral_bus).performClick();
        settle(100);
        map.findViewById(R.id.tv_peripheral_next).performClick();
        map.findViewById(R.id.tv_peripheral_next).performClick();
        assertEquals("没有更多方案了", ShadowToast.getTextOfLatestToast());
        map.findViewById(R.id.comment_header_righttitle).performClick();
        BusPath shown = nextStarted(map).getParcelableExtra("bus_path");
        assertEquals("12路", shown.getSteps().get(0).getBusLines().get(0).getBusLineName());

        // Back to the list, another place: its detail starts again with driving.
        map.findViewById(R.id.ll_peripheral_back).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_peripheral_bottom).getVisibility());
        row(list, 0).performClick();
        assertEquals("松江饺子馆", text(map, R.id.poi_name));
        settle(100);
        map.findViewById(R.id.comment_header_righttitle).performClick();
        assertEquals(DriveRouteDetailActivity.class.getName(), nextStarted(map).getComponent().getClassName());

        map.findViewById(R.id.iv_peripheral_shuaxin).performClick();
        waitFor(() -> map.findViewById(R.id.ll_peripheral_bottom).getVisibility() == View.VISIBLE);

        // An empty keyword is refused; another one lists its places.
        EditText box = map.findViewById(R.id.input_edittext);
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals("美食", box.getText().toString());
        box.setText("超市");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        // A keyword with no place keeps the list shown, and its rows still open their places.
        box.setText("游泳馆");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "抱歉，没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 0).performClick();
        assertEquals("佳佳便利超市", text(map, R.id.poi_name));
    }

    /** The drive, bus and walk details of the route to a place picked on the nearby page. */
    @Test
    public void routeDetailsShowTimeLengthAndSteps() {
        CircumServiceActivity map = Robolectric.buildActivity(CircumServiceActivity.class,
                fromNearbyPage(false, 4)).setup().get();
        settle(100);
        assertEquals("[驾车路线详情, 4分钟(2.4公里), 打车约5元, 向东行驶762米, 向北行驶1.7公里]", detail(map).toString());

        map.findViewById(R.id.ll_peripheral_bus).performClick();
        settle(100);
        assertEquals("[公交路线详情, 26分钟(3.5公里), 打车约5元, 起点, 从我的位置出发, 步行, 步行381米, 公交, "
                + "乘坐5路，站前路站上车，江滨公园站下车，共2站, 步行, 步行937米, 终点, 到达目的地]", detail(map).toString());

        map.findViewById(R.id.ll_peripheral_walk).performClick();
        settle(100);
        assertEquals("[步行路线详情, 33分钟(2.4公里), 向北步行1.7公里, 向东步行762米]", detail(map).toString());
    }

    /** Opens the nearby page and taps a category tile, or a guess-you-like row; the Intent it starts. */
    private static Intent fromNearbyPage(boolean tile, int position) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) ARouter.getInstance().build("/map/CircumFragment").navigation()).commitNow();
        RecyclerView guess = host.findViewById(R.id.circum_guesslike_recyclerview);
        waitFor(() -> guess.getAdapter().getItemCount() == 10);
        row(host.findViewById(tile ? R.id.circum_icon_recyclerview : R.id.circum_guesslike_recyclerview), position)
                .performClick();
        return nextStarted(host);
    }

    /** Taps the route detail text and shows the detail screen it starts; that screen's texts. */
    private static List<String> detail(CircumServiceActivity map) {
        map.findViewById(R.id.comment_header_righttitle).performClick();
        Intent intent = nextStarted(map);
        Activity detail = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
        settle(100);
        List<String> texts = texts(detail.findViewById(android.R.id.content));
        texts.remove("返回");
        detail.findViewById(R.id.ct_driver_detail).performClick();
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the map at a place. */
    private static void tapAt(CircumServiceActivity map, LatLng place) {
        MapView view = map.findViewById(R.id.circum_service_amap);
        Point p = view.getMap().getProjection().toScreenLocation(place);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row at a position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
