package app.melledor.com.Activity;

import app.melledor.com.R;

/**
 * 投诉：同意见建议，提交到 saveComplain
 */
public class ComplainActivity extends SuggestionActivity {

    public ComplainActivity() {
        m_layoutId = R.layout.activity_complain;
        m_action = "saveComplain";
    }
}
