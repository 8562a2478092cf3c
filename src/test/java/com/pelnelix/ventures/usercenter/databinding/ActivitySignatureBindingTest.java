package com.pelnelix.ventures.usercenter.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pelnelix.ventures.usercenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The signature screen binds activity_signature through DataBindingUtil.setContentView; the
 * included base header must come back as its own binding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivitySignatureBindingTest {

    @Test
    public void setContentViewBindsLayoutAndIncludedHeader() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ActivitySignatureBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_signature);

        assertNotNull(binding);
        assertNotNull(binding.basicsLl);
        assertNotNull(binding.etSignature);
        assertNotNull(binding.tvSignatureLength);
        assertSame(binding.getRoot(), binding.basicsLl);

        LayoutBaseHeaderBinding header = binding.icHeader;
        assertNotNull(header);
        assertNotNull(header.backRl);
        assertNotNull(header.backTv);
        assertNotNull(header.commonBackIv);
        assertNotNull(header.titleTv);
        assertNotNull(header.rightRl);
        assertNotNull(header.rightTv);
        assertNotNull(header.baseHeaderRl);
        assertSame(header, DataBindingUtil.getBinding(header.getRoot()));

        binding.executePendingBindings();
    }
}
