package app.melledor.com;

import android.app.Application;

import com.hss01248.dialog.StyledDialog;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils（x.app()、x.http() 依赖它）和对话框
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        StyledDialog.init(this);
    }
}
