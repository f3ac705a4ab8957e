/*
 * Shows one of two web pages in a WebView, choosing the page by the title passed in the intent
 * extras. When the main page fails, it shows text from a raw resource instead, and that resource
 * id also comes from the extras. onCreate reads the extras, configures the WebView, shows a
 * progress dialog and starts the load. The WebViewClient closes the dialog when the load finishes
 * or fails, and on failure it loads loadWordsSingle's output as HTML.
 */
package com.renvonor.juniorall.more;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 隐私声明，加载网页，加载失败时读取本地raw目录下的文件
 */
public class YinsishengmingActivity extends BaseActivity{

    private WebView mWebView;
    private String unitName;
    /**
     * This is set in onCreate before loadUrl, so every error callback that reads it sees the value
     * from the extras.
     */
    private int rawId; //读取raw目录下的资源id


    //内嵌浏览器显示隐私政策
    WebViewClient  webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        // This callback carries the request, so isForMainFrame can tell a failed page from a
        // failed sub-resource.
        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            stopProgressDialog();
            // Only a failed page falls back to the local text; a failed picture or script doesn't.
            if (request.isForMainFrame()) {
                view.loadDataWithBaseURL(null, loadWordsSingle(rawId), "text/html", "utf-8", null);
            }

        }

        // HTTP status errors such as 404 on the page itself trigger the same fallback as network
        // errors.
        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            stopProgressDialog();
            if (request.isForMainFrame()) {
                view.loadDataWithBaseURL(null, loadWordsSingle(rawId), "text/html", "utf-8", null);
            }

        }

        // The older callback has no request object, so it falls back to the local text for any
        // error it reports.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 加载失败的时候会回调
            stopProgressDialog();
            view.loadDataWithBaseURL(null, loadWordsSingle(rawId), "text/html", "utf-8", null);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 加载完成的时候会回调
            stopProgressDialog();

        }
    };




    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsishengming_webview);
        mWebView = findViewById(R.id.web_view);
        Bundle bundle = getIntent().getExtras();
        // The extras must exist and carry the title; a null bundle fails here, and a null title
        // fails at the comparison below.
        unitName = bundle.getString(Constant.EXTRA_UNIT_NAME); //获取标题
        setTopbarTitle(unitName);
        // getInt returns 0 when the key is absent, and the fallback would then try to open
        // resource 0.
        rawId = bundle.getInt(Constant.EXTRA_EXPLAIN_RAW_ID);
        //清理WebView缓存数据
        mWebView.clearCache(true);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        // setMixedContentMode exists only from API 21, hence the guard; it lets an https page load
        // http sub-resources.
        if (android.os.Build.VERSION.SDK_INT >= 21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //使能JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许运行 JS 代码打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否支持多窗口
        webSettings.setSupportMultipleWindows(true);

        //覆盖WebView默认通过第三方或者是系统浏览器打开网页的行为，使得网页可以在WebView中打开
        mWebView.setWebViewClient(webViewClient);
        // No dismiss call follows the load; one of the client's callbacks closes this dialog.
        showProgressDialog();
        // Only this exact title selects the first page; any other title loads the second one.
        if(unitName.equals("隐私政策")){
            mWebView.loadUrl("http://site.example/yinsi02/juniorall_yinsi.html");
        }else{
            mWebView.loadUrl("http://site.example/yinsi02/juniorall_xieyi.html");
        }

    }

    /**
     * 读取raw文件夹txt文件
     * @param resId    R.raw.ytbt
     * @return	string words
     */
    public String loadWordsSingle(int resId)
    {
        // The resource is decoded as UTF-8 and read line by line. Each line is trimmed and ended
        // with "\n", so "  a  \r\n b" becomes "a\nb\n".
        InputStream in = null;
        InputStreamReader reader = null;
        try {
            in = getResources().openRawResource(resId); //资源id， R.raw....
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            reader = new InputStreamReader(in, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();

        BufferedReader buffreader = new BufferedReader(reader);
        String line = null;
        try {
            while ((line = buffreader.readLine()) != null) {
                sb.append(line.trim()).append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Closing the BufferedReader also closes the wrapped reader and stream, so the second
            // close has nothing left to do.
            buffreader.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString() ;
    }
}
