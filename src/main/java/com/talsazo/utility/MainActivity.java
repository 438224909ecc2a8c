/*
 * Hosts the app's tab screens under a bottom bar and starts app and firmware update checks when it
 * is created. onCreate binds the views first, because the tab listener uses both bottomBar and
 * fragmentManager. Each tab selection records its id in selectedTab and swaps the fragment that
 * FragmentFactory returns for that id into R.id.content. Activity results are forwarded to the
 * fragment for the recorded id.
 */
package com.talsazo.utility;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.update.AppCustomUpdatePrompter;
import com.talsazo.utility.update.FirmwareUpdateParser;
import com.talsazo.utility.update.FirmwareUpdatePrompter;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.xuexiang.xupdate.XUpdate;

public class MainActivity extends BaseActivity {

  public FragmentManager fragmentManager;
  /**
   * Holds the tab id last delivered to the listener; it stays 0 until a selection arrives.
   */
  public int selectedTab;
  public BottomBar bottomBar;

  private void initView() {
    fragmentManager = getSupportFragmentManager();
    bottomBar = findViewById(R.id.bottomBar);
    // Makes the device tab the one shown first.
    bottomBar.setDefaultTab(R.id.tab_device);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    initView();
    initTabListener();
    // The app and firmware checks are separate XUpdate requests. The app check uses a custom
    // prompter; the firmware check a custom parser, which keeps the entity, and a silent prompter.
    checkAppUpdate();
    checkFirmwareUpdate();
  }

  private void initTabListener() {
    bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
      @Override public void onTabSelected(int tabId) {
        selectedTab = tabId;
        // replace removes whatever fragment R.id.content held. The transaction is not added to the
        // back stack, so pressing back does not step through earlier tabs.
        fragmentManager.beginTransaction()
            .replace(R.id.content, FragmentFactory.getInstance().getFragment(tabId))
            .commit();
      }
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After the default handling in super, the result goes to the fragment the factory returns for
    // the current tab id.
    FragmentFactory.getInstance().getFragment(selectedTab)
        .onActivityResult(requestCode, resultCode, data);
  }



  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  /**
   * 检查APP是否需要更新
   */
  public final void checkAppUpdate() {
    // The check runs in every onCreate, so recreating the activity repeats it.
    XUpdate.newBuild(this)
        .updateUrl("https://update.vendor.example/update/app/pricetag/utility/android/release/vendor")
        .updatePrompter(new AppCustomUpdatePrompter(this))
        .update();
  }

  /**
   * 检查固件是否需要更新
   */
  public final void checkFirmwareUpdate() {
    XUpdate.newBuild(this)
        .updateUrl("https://update.vendor.example/update/firmware/pricetag/001/release/vendor")
        .updateParser(new FirmwareUpdateParser())
        .updatePrompter(new FirmwareUpdatePrompter())
        .update();
  }
}
