/*
 * Shows a main image with three thumbnail previews below it. onCreate makes this activity the
 * click listener for each thumbnail, and onClick tells them apart by view id. For now a tap only
 * shows a short toast naming the thumbnail; main_image is looked up but no click changes it.
 */
package com.sydetro.supermarket.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydetro.supermarket.R;

public class ImagePreview extends AppCompatActivity implements View.OnClickListener {
    ImageView main_image,preview1,preview2,preview3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        main_image= (ImageView) findViewById(R.id.main_image);
        preview1=(ImageView)findViewById(R.id.preview1);
        preview2=(ImageView)findViewById(R.id.preview2);
        preview3=(ImageView)findViewById(R.id.preview3);
        preview1.setOnClickListener(this);
        preview2.setOnClickListener(this);
        preview3.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any id other than the three previews falls through
        // and nothing happens.
        switch (view.getId())
        {
            case R.id.preview1:
                Toast.makeText(this,"preview1",Toast.LENGTH_SHORT).show();
                break;
            case R.id.preview2:
                Toast.makeText(this,"preview2",Toast.LENGTH_SHORT).show();
                break;
            case R.id.preview3:
                Toast.makeText(this,"preview3",Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
