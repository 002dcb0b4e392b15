/*
 * Checks CommentActivity against the listings of comments.json. Each test opens the activity with
 * the same extras the detail screens send. It then compares the comment list on screen with what
 * the server holds, read through serverComments. One comment is first posted on the server by an
 * earlier user. A new session then shows that the screen lists it, adds the new user's own
 * comments at once, and stores them.
 */
package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalleno.jalleno.activity.CommentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Comments (job 10) on the listings of src/test/listings/comments.json. */
public class CommentTest extends AppTest {

    /** CommentActivity as the detail screens open it. */
    private static CommentActivity open(String infoId) {
        // infoType is always 1 here, and infoId picks the listing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("infoType", "1").putExtra("infoId", infoId);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    private static JSONArray serverComments(String infoId) throws Exception {
        // The query names the item with careerId, not infoId.
        return new JSONObject(post("recruit/comment/query", new JSONObject().put("infoType", "1")
                .put("careerId", infoId))).getJSONArray("result");
    }

    private static String row(ListView list, int position, int id) {
        // Builds a new row view for that position, and the text is read from the row's view with
        // that id.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void showsTheItemsCommentsAndPostsByButtonAndDoneKey() throws Exception {
        String earlier = loggedInUser();
        post("recruit/comment/add", session().put("infoType", "1").put("careerId", "3000").put("comment", "讲得很清楚"));
        // The second login replaces the session key, so the screen now posts as this new user, not
        // the earlier one.
        String phone = loggedInUser();

        CommentActivity activity = open("3000");
        ListView list = (ListView) activity.findViewById(R.id.comment_list_view);
        // The adapter stays null until the server's list arrives.
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(earlier, row(list, 0, R.id.comment_user_name));
        assertEquals("讲得很清楚", row(list, 0, R.id.comment_content));

        EditText text = (EditText) activity.findViewById(R.id.comment_commit);
        text.setText("有人一起去吗");
        activity.findViewById(R.id.comment_commit_button).performClick();
        // Checked right after the tap with no wait, so the comment is added to the list before the
        // server answers.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(phone, row(list, 1, R.id.comment_user_name));
        assertEquals("有人一起去吗", row(list, 1, R.id.comment_content));
        // Makes the activity report the field as focused before the done key, as it would be on a
        // device.
        focus(activity, text);
        text.setText("我去");
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("我去", row(list, 2, R.id.comment_content));

        // The sends run in the background, so the server's copy is waited for rather than read at
        // once.
        await(() -> serverComments("3000").length() == 3);
        String stored = serverComments("3000").toString();
        assertTrue(stored.contains("有人一起去吗") && stored.contains("我去") && stored.contains(phone));
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        loggedInUser();
        CommentActivity activity = open("3001");
        ListView list = (ListView) activity.findViewById(R.id.comment_list_view);
        EditText text = (EditText) activity.findViewById(R.id.comment_commit);
        focus(activity, text);
        activity.findViewById(R.id.comment_commit_button).performClick();
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Neither the button nor the done key added anything, since no adapter was ever set.
        assertNull(list.getAdapter());
        // the item has no comments: the list stays empty once the server has answered too
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(list.getAdapter());
    }
}
