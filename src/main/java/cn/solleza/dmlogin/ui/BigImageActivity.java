/*
 * Shows one image full size: onCreate reads the imagePath query parameter of the launch URI and
 * loads it into the image view over an avatar placeholder. A click listener built from this
 * activity is attached to the image, and back closes the page with a custom exit animation.
 */
package cn.solleza.dmlogin.ui;

import android.os.Bundle;
import android.view.View;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.ui.BaseActivity;

import org.apache.commons.lang3.StringUtils;

public class BigImageActivity extends BaseActivity {

    private View.OnClickListener imageClickListener = new BigImageClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_big_image);

        CjjImageView imageView = (CjjImageView) findViewById(R.id.big_avatar);
        // Without URI data, neither the image nor the click listener is set up. An empty path
        // keeps the listener but skips loading.
        if (getIntent().getData() != null) {
            String imagePath = getIntent().getData().getQueryParameter("imagePath");
            if (!StringUtils.isEmpty(imagePath)) {
                imageView.setPlaceholder(R.drawable.ic_avatar).setImageUrl(imagePath);
            }
            imageView.setOnClickListener(imageClickListener);
        }
    }

    @Override
    public void onBackPressed() {
        BigImageActivity.this.finish();
        overridePendingTransition(R.anim.stay_still, R.anim.head_out);
    }
}
