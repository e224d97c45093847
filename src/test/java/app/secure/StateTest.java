/*
 * Covers three more uses of SecureStorageHelper and the fragment lifecycle dispatcher. The slot
 * test builds helpers from an int array and a list of positioned items, then checks growth, gap
 * insertion, gap removal and clearing. The operation test follows states through the helper's
 * LiveData and future as the main looper runs. The fragment test checks that events dispatched by
 * a child manager reach the callback list of the parent manager.
 */
package app.secure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.HostCallbacks;
import androidx.lifecycle.MutableLiveData;
import future.ResultFuture;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import recycler.PositionedItem;
import work.FailureState;
import work.SuccessState;
import work.TrackedOperation;

@RunWith(RobolectricTestRunner.class)
public class StateTest {

  @Test
  public void spanSlotsFollowTheirExamples() {
    // With no array yet, ensureCapacity(4) allocates 11 slots and ensureCapacity(30) grows the
    // array to 44, filling the new slots with -1.
    SecureStorageHelper slots = new SecureStorageHelper(null, null, true);
    slots.ensureCapacity(4);
    assertEquals(11, ((int[]) slots.primary).length);
    slots.ensureCapacity(30);
    assertEquals(44, ((int[]) slots.primary).length);
    assertEquals(-1, ((int[]) slots.primary)[43]);

    PositionedItem before = new PositionedItem(0), after = new PositionedItem(1);
    slots = new SecureStorageHelper(new int[] {5, 6, 7, 8, -1, -1}, new ArrayList<>(Arrays.asList(before, after)), true);
    // insertGap(1, 2) shifts the entries from index 1 two places right and fills the gap with -1,
    // so the two trailing -1s fall off. Item positions at or after 1 move by two, so 1 becomes 3
    // while 0 stays.
    slots.insertGap(1, 2);
    assertArrayEquals(new int[] {5, -1, -1, 6, 7, 8}, (int[]) slots.primary);
    assertEquals(0, before.position);
    assertEquals(3, after.position);

    PositionedItem inGap = new PositionedItem(2), last = new PositionedItem(3);
    ArrayList<PositionedItem> items = new ArrayList<>(Arrays.asList(before, inGap, last));
    slots = new SecureStorageHelper(new int[] {5, 6, 7, 8}, items, true);
    // removeGap(1, 2) drops the entries at indexes 1 and 2, shifts 8 left and pads the end with
    // -1. The item inside the removed range leaves the list, and the item after it moves from 3 to
    // 1.
    slots.removeGap(1, 2);
    assertArrayEquals(new int[] {5, 8, -1, -1}, (int[]) slots.primary);
    assertEquals(Arrays.asList(before, last), items);
    assertEquals(1, last.position);

    // clear sets every slot to -1 and drops the item list.
    slots.clear();
    assertArrayEquals(new int[] {-1, -1, -1, -1}, (int[]) slots.primary);
    assertNull(slots.secondary);
  }

  @Test
  public void operationStateReachesLiveDataAndFuture() throws Exception {
    // Constructing the operation posts IN_PROGRESS, so the LiveData stays null until the main
    // looper runs. The future starts unfinished.
    SecureStorageHelper operation = new SecureStorageHelper();
    MutableLiveData live = (MutableLiveData) operation.primary;
    assertNull(live.getValue());
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(TrackedOperation.IN_PROGRESS, live.getValue());
    assertFalse(((ResultFuture) operation.secondary).isDone());

    SuccessState success = new SuccessState();
    // A success state completes the future before the looper runs, while the LiveData only sees it
    // after idling.
    operation.dispatchLiveDataState(success);
    assertSame(success, ((ResultFuture) operation.secondary).get());
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(success, live.getValue());

    operation = new SecureStorageHelper();
    IOException cause = new IOException("lost");
    FailureState failure = new FailureState(cause);
    // A failure completes the future exceptionally with the failure's own cause.
    operation.dispatchLiveDataState(failure);
    shadowOf(Looper.getMainLooper()).idle();
    // IN_PROGRESS was still pending, so only the latest value is delivered.
    assertSame(failure, ((MutableLiveData) operation.primary).getValue());
    ExecutionException thrown = assertThrows(ExecutionException.class, ((ResultFuture) operation.secondary)::get);
    assertSame(cause, thrown.getCause());
  }

  @Test
  public void fragmentEventsGoToParentManagerFirst() {
    FragmentManager.Host host = new FragmentManager.Host(new HostCallbacks());
    FragmentManager top = new FragmentManager(null, host);
    FragmentManager child = new FragmentManager(new Fragment(top), host);
    Fragment fragment = new Fragment(child);
    // With only valid entries in the callback lists, events from both the top and the child
    // manager dispatch without error.
    top.mLifecycleCallbacksDispatcher.onFragmentCreated(fragment, false);
    child.mLifecycleCallbacksDispatcher.onFragmentResumed(fragment, false);

    // An object that is not a callback in the parent's list makes the child's dispatch fail with
    // ClassCastException. This shows that child events reach the parent's callbacks. A null entry
    // fails with NullPointerException instead.
    CopyOnWriteArrayList callbacks = (CopyOnWriteArrayList) top.mLifecycleCallbacksDispatcher.secondary;
    callbacks.add(new Object());
    assertThrows(ClassCastException.class, () -> child.mLifecycleCallbacksDispatcher.onFragmentCreated(fragment, false));
    assertThrows(ClassCastException.class, () -> child.mLifecycleCallbacksDispatcher.onFragmentViewCreated(fragment, null, false));
    callbacks.set(0, null);
    assertThrows(NullPointerException.class, () -> child.mLifecycleCallbacksDispatcher.onFragmentDetached(fragment, false));
  }
}
