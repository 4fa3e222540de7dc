/*
 * Each test selects on an anonymous adapter over three strings and records what the selector
 * announces in told. It reads the state back as a string of 1s and 0s by position. The select
 * manager is cast to ItemSelector to reach its listener list. Data goes in through the adapter's
 * data holder, and a new list resets the selection.
 */
package app.adapter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zhang.library.adapter.BaseRecyclerAdapter;
import com.zhang.library.adapter.callback.SelectManager;
import com.zhang.library.adapter.callback.SelectManager.SelectMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The selection and data parts of the adapter library as a list adapter uses them. */
@RunWith(RobolectricTestRunner.class)
public class ItemSelectorTest {

    private final String a = "a", b = "b", c = "c";
    /**
     * An empty anonymous subclass is enough, as the tests use only its select manager, data holder
     * and item count.
     */
    private final BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>() { };
    private final SelectManager<String> selection = adapter.getSelectManager();
    /** What the selector announced: +item selected, -item deselected. */
    private final StringBuilder told = new StringBuilder();

    /**
     * The data is set last, so anything the selector does when data arrives happens in the chosen
     * mode with the listener attached.
     */
    private void list(SelectMode mode) {
        selection.setSelectMode(mode);
        ((ItemSelector<String>) selection).listeners.add((item, selected) -> told.append(selected ? "+" : "-").append(item));
        adapter.getDataHolder().setData(Arrays.asList(a, b, c));
    }

    private String selected() {
        StringBuilder out = new StringBuilder();
        // Checks positions 0 to 2; only c selected gives "001".
        for (int i = 0; i < 3; i++) {
            out.append(selection.isSelected(i) ? 1 : 0);
        }
        return out.toString();
    }

    @Test
    public void singleModeKeepsOneSelectionAndMayHaveNone() {
        list(SelectMode.SINGLE);
        assertNull(selection.getSelected());
        selection.setSelected(a, true);
        selection.setSelected(c, true);
        assertEquals("001", selected());
        assertSame(c, selection.getSelected());
        selection.setSelected(c, false);
        selection.setSelected(new String("a"), true); // an equal item is not the listed one
        assertEquals("000", selected());
        // Selecting c announced -a before +c. The equal copy of a is still announced as +a, yet no
        // position reads as selected, so a position counts only for the listed object itself.
        assertEquals("+a-a+c-c+a", told.toString());
    }

    @Test
    public void singleMustOneStartsOnTheFirstItemAndKeepsOne() {
        list(SelectMode.SINGLE_MUST_ONE);
        // The first item is selected with no setSelected call.
        assertEquals("100", selected());
        selection.setSelected(a, false);
        selection.setSelected(b, true);
        assertEquals("010", selected());
        // new data starts over on its first item
        adapter.getDataHolder().setData(Arrays.asList(c, b));
        assertSame(c, selection.getSelected());
    }

    @Test
    public void multipleModesSelectSeveralAndMustOneKeepsTheLast() {
        list(SelectMode.MULTIPLE);
        selection.setSelected(a, true);
        selection.setSelected(c, true);
        assertEquals("101", selected());
        // getSelected answers only in the single modes; in MULTIPLE it throws.
        assertThrows(UnsupportedOperationException.class, selection::getSelected);
        selection.setSelected(a, false);
        selection.setSelected(c, false);
        assertEquals("000", selected());

        selection.setSelectMode(SelectMode.MULTIPLE_MUST_ONE);
        selection.setSelected(a, true);
        selection.setSelected(b, true);
        selection.setSelected(a, false);
        selection.setSelected(b, false);
        // Traced: a and b are selected, a is dropped, then b's deselect is refused because it is
        // the last one, leaving "010".
        assertEquals("010", selected());
        // new data clears the selection
        adapter.getDataHolder().setData(Arrays.asList(a, b, c));
        assertEquals("000", selected());
    }

    @Test
    public void theDataHolderConvertsItemsAndListenersGetACopy() {
        ListDataSource<String> data = adapter.getDataHolder();
        // Items starting with x map to null. The stored list keeps "x1" unchanged while "b"
        // becomes "B", so a null result leaves the item as it was.
        data.converter = item -> item.startsWith("x") ? null : item.toUpperCase();
        List<List<String>> heard = new ArrayList<>();
        data.addListener(heard::add);
        data.setData(Arrays.asList("x1", "b"));
        assertEquals(Arrays.asList("x1", "B"), data.items);
        assertEquals(2, adapter.getItemCount());
        // The holder still has 2 items after the listener's list is cleared, so listeners receive
        // a copy.
        heard.get(0).clear();
        assertEquals(2, data.size());
        data.setData(null);
        assertEquals(0, adapter.getItemCount());
        // setData(null) empties the holder, and listeners are told with an empty list.
        assertTrue(heard.get(1).isEmpty());
    }
}
