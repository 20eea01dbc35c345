/*
 * Exercises BaseActivity view binding and the ui helpers under Robolectric. Page binds one field
 * with @From, makes a second optional with canBeNull, and gets a third from the nested
 * Page$$ViewInjector, whose constructor receives the page and its view. BrokenPage requires a view
 * that its layout lacks. The remaining tests check that toasts show their text and skip empty
 * text, that TitleBar reads its title and back-icon attributes, and that one dismiss clears a
 * loading dialog that was shown twice.
 */
package com.mitador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.mitador.utils.inject.InjectException;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.LoadingDialogManager;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /** A page as the app writes them: fields bound by @From and by its generated binding. */
    public static class Page extends BaseActivity {
        /**
         * A required binding: the layout must contain text_title or binding fails.
         */
        @From(R.id.text_title) TextView title;
        /**
         * canBeNull lets binding leave the field null when tv_message is not in the layout, as the
         * test asserts.
         */
        @From(value = R.id.tv_message, canBeNull = true) TextView absent;
        /**
         * There is no annotation here, so only Page$$ViewInjector fills this field.
         */
        Button positive;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Binding happens inside setContentView, so all the fields are set by the time
            // onCreate returns.
            setContentView(R.layout.ui_alert_dialog);
        }
    }

    /** Stands where the generated binding of Page is looked up. */
    public static class Page$$ViewInjector {
        public Page$$ViewInjector(Page target, View view) {
            // Looks the button up directly in the view passed in, with no annotation processing.
            target.positive = view.findViewById(R.id.button_positive);
        }
    }

    public static class BrokenPage extends BaseActivity {
        /**
         * Same layout as Page, but without canBeNull the missing tv_message makes setup throw
         * InjectException.
         */
        @From(R.id.tv_message) TextView missing;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ui_alert_dialog);
        }
    }

    @Test
    public void setContentViewBindsInjectedFieldsAndExtras() {
        // The extra "k" must appear in the page's mBundle once it has been created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class).putExtra("k", "v");
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class, intent).setup();
        Page page = controller.get();
        assertNotNull(page.title);
        assertNotNull(page.positive);
        assertNull(page.absent);
        assertEquals("v", page.mBundle.getString("k"));
        // After destroy(), isDead must report true.
        controller.destroy();
        assertTrue(page.isDead());
    }

    @Test(expected = InjectException.class)
    public void aRequiredViewMissingFromTheLayoutFails() {
        // setup() runs onCreate, and the required binding fails there.
        Robolectric.buildActivity(BrokenPage.class).setup();
    }

    @Test
    public void toastsShowTheirTextAndSkipEmptyText() {
        Application app = RuntimeEnvironment.getApplication();
        // showError renders the text into txtViewContent of a custom toast view.
        ToastHelper.showError(app, "boom");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("boom", ((TextView) toast.getView().findViewById(R.id.txtViewContent)).getText().toString());

        // Empty text shows no toast, so the count stays at 1, left over from the error toast.
        SimpleToast.show(app, "");
        assertEquals(1, ShadowToast.shownToastCount());
        SimpleToast.show(app, "hi");
        // SimpleToast uses a different layout, so its text sits in tv_message rather than
        // txtViewContent.
        assertEquals("hi", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void titleBarReadsItsAttributes() {
        // The attributes are built without inflating any layout, so TitleBar reads them straight
        // from the AttributeSet.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Settings")
                .addAttribute(R.attr.showBackIcon, "false")
                .build();
        TitleBar bar = new TitleBar(RuntimeEnvironment.getApplication(), attrs);
        assertEquals("Settings", bar.getMiddleTextView().getText().toString());
        // showBackIcon "false" hides the left image as GONE rather than INVISIBLE, and
        // setLeftIconVisible(true) brings it back to VISIBLE.
        assertEquals(View.GONE, bar.getLeftImage().getVisibility());
        bar.setLeftIconVisible(true);
        assertEquals(View.VISIBLE, bar.getLeftImage().getVisibility());
    }

    @Test
    public void dismissRemovesEveryLoadingDialogShown() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingDialogManager loading = new LoadingDialogManager();
        // Two requests overlap, each showing the loading dialog; the page dismisses it once.
        loading.show(screen, "loading");
        // The same screen gets a second show before the looper runs.
        loading.show(screen, "loading");
        shadowOf(Looper.getMainLooper()).idle();
        loading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // A single dismiss must leave no fragment under the loading tag, even after two shows.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(LoadingDialogManager.LOADING_DIALOG_TAG));
    }
}
