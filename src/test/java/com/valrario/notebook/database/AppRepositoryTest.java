/*
 * Checks the repository's note and category queries on a Robolectric application. Each test
 * inserts notes with chosen times, flags and categories, then observes a query's LiveData until it
 * holds the expected number of rows. It then compares the titles in order. The tests cover sorting
 * both ways, category filtering, starred notes, trash, text search, emptying the trash, and
 * inserts that replace a row with the same id.
 */
package com.valrario.notebook.database;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.valrario.notebook.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {
    private final AppRepository repo = AppRepository.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Times are whole seconds turned into milliseconds for Date, so created 3 becomes new
     * Date(3000); small numbers keep the expected orders easy to trace. Returns the id that
     * insertNote gives back.
     */
    private long add(String title, String content, int created, int modified, int category,
                     boolean trash, boolean star) {
        return repo.insertNote(new NoteEntity(new Date(created * 1000L), new Date(modified * 1000L),
                title, content, 1, category, trash, star));
    }

    /** Observes as a screen does and waits until the list holds n notes. */
    private static List<String> titles(LiveData<List<NoteEntity>> live, int n) {
        // The empty observer keeps the LiveData active so its query runs and delivers values;
        // without an observer getValue can stay null.
        live.observeForever(notes -> { });
        // Queries finish asynchronously, so waiting for the exact size skips values emitted before
        // every insert was visible.
        TestUtil.waitFor(() -> live.getValue() != null && live.getValue().size() == n);
        List<String> titles = new ArrayList<>();
        for (NoteEntity note : live.getValue()) titles.add(note.getTitle());
        return titles;
    }

    @Test
    public void sortsByModifiedCreatedTitleBothWaysWithinCategory() {
        add("banana", "", 1, 3, 5, false, false);
        add("apple", "", 2, 1, 0, false, false);
        add("cherry", "", 3, 2, 5, false, false);
        // The trashed note would come first in every ascending order (times 0, title aaa), so its
        // absence from all lists shows that trash is left out.
        add("aaa", "", 0, 0, 5, true, false);
        // Ascending results for sort 0 (modified 1, 2, 3), sort 1 (created 1, 2, 3) and sort 2
        // (title).
        List<String> modified = Arrays.asList("apple", "cherry", "banana");
        List<String> created = Arrays.asList("banana", "apple", "cherry");
        List<String> title = Arrays.asList("apple", "banana", "cherry");
        List<List<String>> expected = Arrays.asList(modified, created, title);
        for (int sort = 0; sort < 3; sort++) {
            List<String> asc = expected.get(sort);
            assertEquals(asc, titles(repo.getAllNotes(sort, 0), 3));
            // Order 1 must give exactly the reverse of order 0.
            List<String> desc = new ArrayList<>(asc);
            java.util.Collections.reverse(desc);
            assertEquals(desc, titles(repo.getAllNotes(sort, 1), 3));
        }
        // Category 5 sorted by title descending: apple is in category 0 and aaa is trashed, which
        // leaves cherry then banana.
        assertEquals(Arrays.asList("cherry", "banana"), titles(repo.getAllNotesFromCategory(2, 1, 5), 2));
    }

    @Test
    public void starTrashSearchAndEmptyTrash() {
        add("Plain", "nothing", 1, 1, 0, false, false);
        add("Starred", "x", 1, 2, 0, false, true);
        // Starred but trashed, so it shows up only in the trash list, not among starred notes or
        // search results.
        add("Old MILK", "x", 1, 3, 0, true, true);
        add("Shopping", "buy Milk", 1, 4, 0, false, false);
        add("Milky way", "", 1, 5, 0, false, false);
        assertEquals(Arrays.asList("Starred"), titles(repo.getAllStarNotes(), 1));
        assertEquals(Arrays.asList("Old MILK"), titles(repo.getAllNotesFromTrash(), 1));
        // Search ignores case and also matches content, since Shopping matches only through buy
        // Milk; the expected order follows modified 5 then 4.
        assertEquals(Arrays.asList("Milky way", "Shopping"), titles(repo.findNote("milk"), 2));

        repo.deleteAllNotesInTrash();
        // Waits until the trash query reports no notes before checking what remains.
        titles(repo.getAllNotesFromTrash(), 0);
        // Ascending by modified time 1, 2, 4, 5, with Old MILK (modified 3) gone.
        assertEquals(Arrays.asList("Plain", "Starred", "Shopping", "Milky way"),
                titles(repo.getAllNotes(0, 0), 4));
    }

    @Test
    public void insertsWithAnExistingIdReplace() {
        int id = (int) add("Draft", "a", 1, 1, 0, false, false);
        // Inserting with an existing id returns that same id and replaces the row instead of
        // adding one, so only Final remains.
        assertEquals(id, repo.insertNote(new NoteEntity(id, new Date(), new Date(), "Final", "b", 1, 0, false, false)));
        assertEquals(Arrays.asList("Final"), titles(repo.getAllNotes(0, 1), 1));

        repo.insertCategory(new CategoryEntity("Work"));
        LiveData<List<CategoryEntity>> categories = repo.getAllCategories();
        categories.observeForever(list -> { });
        TestUtil.waitFor(() -> categories.getValue() != null && categories.getValue().size() == 1);
        // Categories follow the same rule: reusing the generated id renames Work to Office, and
        // the list stays at one entry.
        repo.insertCategory(new CategoryEntity(categories.getValue().get(0).getId(), "Office"));
        TestUtil.waitFor(() -> categories.getValue().size() == 1
                && categories.getValue().get(0).getTitle().equals("Office"));
    }
}
