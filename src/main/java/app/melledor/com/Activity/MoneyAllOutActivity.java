package app.melledor.com.Activity;

import app.melledor.com.R;
import app.melledor.com.util.BaseInfoAdapter;
import app.melledor.com.util.MainMoneyOutAdapter;

/**
 * 提现记录，分页同 MoneyAllRecActivity
 */
public class MoneyAllOutActivity extends MoneyAllRecActivity {

    public MoneyAllOutActivity() {
        m_url = "https://app.server.example/";
        m_action = "getMoneyExtract";
        m_titleId = R.string.screen_tixianjilu;
    }

    @Override
    protected BaseInfoAdapter<?> createAdapter() {
        return new MainMoneyOutAdapter(this);
    }
}
