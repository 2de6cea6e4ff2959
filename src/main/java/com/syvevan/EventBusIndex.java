/*
 * Gives EventBus a prebuilt table of the handler methods each subscriber class declares, so
 * registering a screen or service can look its handlers up here instead of scanning the class. The
 * static block fills one map keyed by subscriber class, and getSubscriberInfo, the method the bus
 * calls through SubscriberInfoIndex, only reads it afterwards. Each entry names a handler by
 * method name and event parameter type, with its delivery thread and, for some, priority 0 and
 * sticky delivery. An event type listed under several classes reaches every one of them that is
 * registered when it is posted, so the entries also show which screens react to the same post.
 */
package com.syvevan;

import com.syvevan.entity.Role;
import com.syvevan.event.AddressChangedEvent;
import com.syvevan.event.CartItem;
import com.syvevan.event.ClearCacheEvent;
import com.syvevan.event.CodeDeviceEvent;
import com.syvevan.event.CommentCountEvent;
import com.syvevan.event.CommentLikeEvent;
import com.syvevan.event.ContactBatch;
import com.syvevan.event.ContactList;
import com.syvevan.event.CountEvent;
import com.syvevan.event.CountdownResetEvent;
import com.syvevan.event.DelayEvent;
import com.syvevan.event.DeviceAction;
import com.syvevan.event.DeviceFloors;
import com.syvevan.event.DeviceHolder;
import com.syvevan.event.DeviceFoundEvent;
import com.syvevan.event.DurationEvent;
import com.syvevan.event.FlagEvent;
import com.syvevan.event.GatewayUnbindEvent;
import com.syvevan.event.IndexedLabel;
import com.syvevan.event.LikeEvent;
import com.syvevan.event.LoginEvent;
import com.syvevan.event.MarkerEventW;
import com.syvevan.event.NameEvent;
import com.syvevan.event.NotificationEvent;
import com.syvevan.event.PaySuccessEvent;
import com.syvevan.event.PhoneChangedEvent;
import com.syvevan.event.RecvAddEvent;
import com.syvevan.event.RefreshCartEvent;
import com.syvevan.event.RefreshEvent;
import com.syvevan.event.ReplyLikeEvent;
import com.syvevan.event.SendKeyHolder;
import com.syvevan.event.SendKeyListHolder;
import com.syvevan.event.ShareRecordHolder;
import com.syvevan.event.StatusChangedEvent;
import com.syvevan.event.StopScanEvent;
import com.syvevan.event.StringEvent;
import com.syvevan.event.TimeEvent;
import com.syvevan.mvp.discover.fragment.DiscoverFragment;
import com.syvevan.mvp.gateway.fragment.GatewayBindingFragment;
import com.syvevan.mvp.gateway.fragment.GatewayListFragment;
import com.syvevan.mvp.key.fragment.DetailUserFragment;
import com.syvevan.mvp.key.fragment.KeyBookSendFragment;
import com.syvevan.mvp.key.fragment.KeyBookSetFragment;
import com.syvevan.mvp.key.fragment.KeyCodeFragment;
import com.syvevan.mvp.key.fragment.KeyCodeShareFragment;
import com.syvevan.mvp.key.fragment.KeyPhoneFragment;
import com.syvevan.mvp.key.fragment.KeyPhoneSureFragment;
import com.syvevan.mvp.lock.activity.LockAddKeyActivity;
import com.syvevan.mvp.lock.activity.LockAddingKeyActivity;
import com.syvevan.mvp.lock.activity.LockChangeAdminPasswordActivity;
import com.syvevan.mvp.lock.activity.LockKeyManagerActivity;
import com.syvevan.mvp.lock.activity.LockLogActivity;
import com.syvevan.mvp.lock.fragment.LockKeyManagerFragment;
import com.syvevan.mvp.lock.fragment.LockManagerFragment;
import com.syvevan.mvp.lock.fragment.LockRestoreHintFragment;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.mvp.main.fragment.MainFragment;
import com.syvevan.mvp.mall.fragment.AddressEditorFragment;
import com.syvevan.mvp.mall.fragment.ConfirmOrderFragment;
import com.syvevan.mvp.mall.fragment.GoodsDetailsFragment;
import com.syvevan.mvp.mall.fragment.PaymentFragment;
import com.syvevan.mvp.mall.fragment.ShoppingCartFragment;
import com.syvevan.mvp.mine.fragment.AccountSafetyFragment;
import com.syvevan.mvp.mine.fragment.MineFragment;
import com.syvevan.service.OperationService;
import com.syvevan.ui.fragment.CommunityFragment;
import com.syvevan.ui.fragment.ComplaintListFragment;
import com.syvevan.ui.fragment.LoginFragment;
import com.syvevan.ui.fragment.NotificationDetailsFragment;
import com.syvevan.ui.fragment.NotificationFragment;
import com.syvevan.ui.fragment.PostDetailFragment;
import com.syvevan.ui.fragment.PostMineListFragment;
import com.syvevan.ui.fragment.PostNodeListFragment;
import com.syvevan.ui.fragment.RepairListFragment;
import com.syvevan.ui.fragment.ScanDeviceFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class to its event handler methods. */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by exact class, so a subclass of a listed class finds no entry here under its own
     * class.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Written only inside this static block; class initialization finishes before
        // getSubscriberInfo can run, so every lookup sees the complete table.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The library finds each named method on the subscriber class by this exact name and
        // parameter type, so renaming a handler or changing its parameter without updating its
        // entry makes registration of that class fail. The true argument is the library's
        // shouldCheckSuperclass flag.
        putIndex(new SimpleSubscriberInfo(NotificationFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("statusEvent", StatusChangedEvent.class, ThreadMode.MAIN),
        }));

        // Priority 0 with sticky true: on registration the bus also delivers the last
        // ShareRecordHolder sent with postSticky, so a record posted before this fragment exists
        // still reaches shareEvent.
        putIndex(new SimpleSubscriberInfo(KeyCodeShareFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("shareEvent", ShareRecordHolder.class, ThreadMode.MAIN, 0, true),
        }));

        // foundParkEvent runs on the main thread, where the key list is sorted and replaced.
        // MineFragment and DiscoverFragment also handle LoginEvent,
        // and MineFragment NameEvent, so one post reaches each of them.
        putIndex(new SimpleSubscriberInfo(MainFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("loginEvent", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("exitEvent", NameEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("foundParkEvent", DeviceHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("countdownEvent", CountdownResetEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("unlockSuccess", DeviceAction.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("bluetoothStateEvent", IndexedLabel.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("foundDeviceEvent", DeviceFoundEvent.class, ThreadMode.MAIN),
        }));

        // LikeEvent also reaches PostNodeListFragment and PostMineListFragment, and
        // CommentCountEvent reaches those two plus PostDetailFragment. One like or comment post
        // therefore refreshes every registered list at once.
        putIndex(new SimpleSubscriberInfo(CommunityFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshLike", LikeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refreshComment", CommentCountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refreshPosts", RefreshEvent.class, ThreadMode.MAIN),
        }));

        // TimeEvent is also handled by GatewayBindingFragment and by LockManagerFragment's
        // bindGatewayEvent, so one post updates all three registered screens.
        putIndex(new SimpleSubscriberInfo(GatewayListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshListEvent", MarkerEventW.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("bindSuccessEvent", TimeEvent.class, ThreadMode.MAIN),
        }));

        // AccountSafetyFragment handles StringEvent as well; the index routes by type only, so
        // both receive every StringEvent whatever its content.
        putIndex(new SimpleSubscriberInfo(LoginFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("wxLoginEvent", StringEvent.class, ThreadMode.MAIN),
        }));

        // CodeDeviceEvent goes to viewEvent in six classes: this one, LockAddKeyActivity,
        // LockChangeAdminPasswordActivity, LockKeyManagerActivity, LockRestoreHintFragment and
        // LockAddingKeyActivity. Each one that is registered when it is posted receives it.
        putIndex(new SimpleSubscriberInfo(LockLogActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("viewEvent", CodeDeviceEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ShoppingCartFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshCartEvent", RefreshCartEvent.class, ThreadMode.MAIN),
        }));

        // Each of the three handlers takes a different event type, so each receives only its own
        // events. The name refershLike is matched exactly as written against the method in the
        // class.
        putIndex(new SimpleSubscriberInfo(PostDetailFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshComment", CommentCountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refershLike", CommentLikeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refreshLike", ReplyLikeEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers are sticky, so contacts and key lists posted with postSticky before this
        // fragment registers are delivered as soon as it does.
        putIndex(new SimpleSubscriberInfo(KeyBookSendFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("contactEvent", ContactBatch.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("sendKeysEvent", SendKeyListHolder.class, ThreadMode.MAIN, 0, true),
        }));

        // CountEvent is also handled by MainActivity, so one count post can update both if both
        // are registered.
        putIndex(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("loginEvent", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("exitEvent", NameEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("setPhoneNumber", PhoneChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("clearCacheEvent", ClearCacheEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("getNotificationEvent", CountEvent.class, ThreadMode.MAIN),
        }));

        // The event type is plain String, so every String posted on the bus reaches this handler
        // and LockKeyManagerFragment's eventBusEvent alike; the handlers must tell posts apart
        // themselves.
        putIndex(new SimpleSubscriberInfo(LockAddKeyActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("eventBusEvent", String.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("viewEvent", CodeDeviceEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AddressEditorFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("selectArea", AddressChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ScanDeviceFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("stopScan", StopScanEvent.class, ThreadMode.MAIN),
        }));

        // ContactList is sticky here. The capitalised name ContactEvent must match the declared
        // method exactly. Role is also handled by KeyPhoneFragment and KeyCodeFragment.
        putIndex(new SimpleSubscriberInfo(KeyBookSetFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("ContactEvent", ContactList.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("getRoleEvent", Role.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PostNodeListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshLike", LikeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refreshComment", CommentCountEvent.class, ThreadMode.MAIN),
        }));

        // RefreshEvent reaches six classes in all: CommunityFragment, this one,
        // ComplaintListFragment, PostMineListFragment, DetailUserFragment and
        // AccountSafetyFragment.
        putIndex(new SimpleSubscriberInfo(RepairListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshEvent", RefreshEvent.class, ThreadMode.MAIN),
        }));

        // Sticky, so a NotificationEvent posted with postSticky before this screen opens is
        // delivered when it registers.
        putIndex(new SimpleSubscriberInfo(NotificationDetailsFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("notificationEvent", NotificationEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(LockChangeAdminPasswordActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("viewEvent", CodeDeviceEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DiscoverFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("loginEvent", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("exitEvent", NameEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(KeyPhoneFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("getRoleEvent", Role.class, ThreadMode.MAIN),
        }));

        // RecvAddEvent has no other handler in this table.
        putIndex(new SimpleSubscriberInfo(ConfirmOrderFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("selectAddress", RecvAddEvent.class, ThreadMode.MAIN),
        }));

        // Receives every posted String, the same as LockAddKeyActivity's eventBusEvent.
        putIndex(new SimpleSubscriberInfo(LockKeyManagerFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("eventBusEvent", String.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PaymentFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("paySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        // DeviceFloors is handled only here; CountEvent is shared with MineFragment.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("getNotificationEvent", CountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("selectFloorEvent", DeviceFloors.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ComplaintListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshEvent", RefreshEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(KeyCodeFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("getRoleEvent", Role.class, ThreadMode.MAIN),
        }));

        // Shares LikeEvent and CommentCountEvent with the other post lists, and RefreshEvent with
        // five other classes, through refreshList.
        putIndex(new SimpleSubscriberInfo(PostMineListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshLike", LikeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refreshComment", CommentCountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("refreshList", RefreshEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LockKeyManagerActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("viewEvent", CodeDeviceEvent.class, ThreadMode.MAIN),
        }));

        // Sticky, so a SendKeyHolder posted with postSticky before this fragment registers is
        // delivered when it does.
        putIndex(new SimpleSubscriberInfo(KeyPhoneSureFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("sendKeyEvent", SendKeyHolder.class, ThreadMode.MAIN, 0, true),
        }));

        // DelayEvent and DurationEvent are handled only here, while TimeEvent is shared with
        // GatewayListFragment and LockManagerFragment.
        putIndex(new SimpleSubscriberInfo(GatewayBindingFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("gatewayOnlineEvent", DelayEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("bindSuccessEvent", TimeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("bindFailEvent", DurationEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LockRestoreHintFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("viewEvent", CodeDeviceEvent.class, ThreadMode.MAIN),
        }));

        // FlagEvent also reaches OperationService, whose handler runs on the posting thread
        // instead of the main thread.
        putIndex(new SimpleSubscriberInfo(LockManagerFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("eventBusEvent", FlagEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("bindGatewayEvent", TimeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("unbindGatewayEvent", GatewayUnbindEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DetailUserFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshEvent", RefreshEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LockAddingKeyActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("viewEvent", CodeDeviceEvent.class, ThreadMode.MAIN),
        }));

        // Receives both RefreshEvent and StringEvent, so any post of either type also reaches the
        // other screens that handle that type.
        putIndex(new SimpleSubscriberInfo(AccountSafetyFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("refreshEvent", RefreshEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("wxLoginEvent", StringEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GoodsDetailsFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("selectSpec", CartItem.class, ThreadMode.MAIN),
        }));

        // The two-argument constructor leaves the library defaults: ThreadMode.POSTING, priority
        // 0, not sticky. setAppInBack is the only handler here that runs on whatever thread posts
        // the FlagEvent, and may run off the main thread.
        putIndex(new SimpleSubscriberInfo(OperationService.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("setAppInBack", FlagEvent.class),
        }));

    }

    /**
     * A second call for the same class would replace the first entry in the map rather than merge
     * the two method lists.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class equality.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // A null result means this index has no entry for the class, and EventBus then finds
            // that class's handlers by reflection instead.
            return null;
        }
    }
}
