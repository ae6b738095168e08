/*
 * Hosts an ExclusiveMainPageFragment and builds its arguments from one of two sources. It uses the
 * intent extras (tab, excid, userid, tag_loc, from_type) when a tab, excid or userid is present.
 * Otherwise it uses the excno query parameter of the intent's data URI. If neither source yields
 * an id, the fragment gets null arguments. Key presses are forwarded to the fragment before
 * default handling.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.queryexclusive.QueryExclusiveTabResult;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ExclusiveMainPageFragment;
import com.iflytek.utility.StringUtils;

import java.util.Locale;

public class ExclusiveMainPageActivity extends BaseFragmentActivity {
    private ExclusiveMainPageFragment exclusiveFragment;

    @Override
    protected BaseFragment getFragment(Intent intent) {
        exclusiveFragment = new ExclusiveMainPageFragment();
        if (intent == null) {
            finish();
        }

        Bundle bundle = null;
        String excid;
        QueryExclusiveTabResult.ExclusiveTab tab = (QueryExclusiveTabResult.ExclusiveTab) intent.getSerializableExtra("excinfo");
        excid = intent.getStringExtra("excid");
        String userId = intent.getStringExtra("userid");
        String fromType = intent.getStringExtra("from_type");
        String tagLoc = intent.getStringExtra("tag_loc");

        // The extras win when any one identifier is present. For example, a blank excid with a
        // non-blank userid still builds the bundle from extras, with excid stored as blank.
        if (tab != null || (!StringUtils.isBlank(excid) || !StringUtils.isBlank(userId))) {
            bundle = new Bundle();
            bundle.putSerializable("excinfo", tab);
            bundle.putString("excid", excid);
            bundle.putSerializable("userid", userId);
            bundle.putString("tag_loc", tagLoc);
            // from_type is added only when present, so the fragment can tell an absent value apart
            // from an empty one.
            if (fromType != null) {
                bundle.putString("from_type", fromType);
            }
        }

        if (bundle == null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                // 外部跳转 kyexcdetail
                if (uri.toString().toLowerCase(Locale.getDefault()).startsWith("kyexcdetail")) {
                    excid = uri.getQueryParameter("excno");
                } else {
                    excid = null;
                }
                if (StringUtils.isBlank(excid)) {
                    String uriPrefix = uri.getScheme() + "://";
                    String newUri = uriPrefix + "query?" + uri.toString().substring(uriPrefix.length());

                    final Uri mUri = Uri.parse(newUri);
                    excid = mUri.getQueryParameter("excno");
                }

                // The URI path stores only excid; no tab, userid or tag_loc are passed in this
                // case.
                if (!StringUtils.isBlank(excid)) {

                    bundle = new Bundle();
                    bundle.putString("excid", excid);
                }
            }
        }

        // The arguments stay null when neither the extras nor the URI supplied an id.
        exclusiveFragment.setArguments(bundle);

        return exclusiveFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (exclusiveFragment != null) {
            (exclusiveFragment).onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
