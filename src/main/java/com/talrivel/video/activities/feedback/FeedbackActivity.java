/*
 * Collects free-text feedback and hands it to an email intent, but only if its length is within
 * bounds. The subclass FeedbackActivity_ binds the views, sends submit clicks to submitFeedback
 * and every text change to updateSubmitState, then calls initViews. The submit button therefore
 * starts disabled and becomes enabled once any text is present. submitFeedback still enforces the
 * 20 to 2000 character range on each click.
 */
package com.talrivel.video.activities.feedback;

import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;
import annotations.MethodResources;

import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.talrivel.transcoder.CallbackTask;
import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.utils.CommonUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

@LayoutBinding(R.layout.activity_feedback)
@android.annotation.SuppressLint("Registered")
public class FeedbackActivity extends BaseActivity {

  private static final String FEEDBACK_EMAIL = "feedback@app.example";
  private static final String EMAIL_SUBJECT = "Suggestion";
  /**
   * Both bounds are inclusive: 20 or 2000 characters are sent, while 19 or 2001 only set an error
   * message on the input.
   */
  private static final int MIN_CHARS = 20;
  private static final int MAX_CHARS = 2000;
  @MemberResource
  protected Toolbar toolbar;
  @MemberResource
  protected AppCompatTextView submitButton;
  @MemberResource
  protected EditText  feedbackInput;


  @ActionTrigger
  protected void submitFeedback() {
    final int valueCharCount = feedbackInput.getText().length();
    if (valueCharCount < MIN_CHARS) {
      feedbackInput.setError(
          getString(R.string.error_less_chars, MIN_CHARS));
    }
    else if (valueCharCount > MAX_CHARS) {
      feedbackInput.setError(
          getString(R.string.error_more_chars, MAX_CHARS));
    }
    else {
      CommonUtils.sendEmail(this, FEEDBACK_EMAIL, EMAIL_SUBJECT,
                            feedbackInput.getText()
                                .toString());
      // The callback task runs half a second after the email request has been handed off.
      TaskExecutor.postDelayedAndGetTask(new CallbackTask(this, 1), 500L);
    }
  }

  @MethodResources
  protected void updateSubmitState() {
    // Any error left by a failed submit is cleared as soon as the text changes.
    feedbackInput.setError(null);
    final int valueCharCount = feedbackInput.getText().length();
    ViewUtils.postEnabled(submitButton, valueCharCount > 0);
  }

  protected void onItemPositionChanged(int position) {
  }

  // ===========================================================
  // AfterViews
  // ===========================================================

  @AfterViews
  protected void initViews() {
    setSupportActionBar(toolbar);
    ViewUtils.postEnabled(submitButton, false);
  }
}
