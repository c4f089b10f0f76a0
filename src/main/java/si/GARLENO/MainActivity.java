/*
 * Shows each scanned barcode on the launcher screen. The barcode scan service is started when the
 * activity is first created. BarcodeScanService.start on resume and stop on pause bracket the
 * foreground period in which onBarcodeScanned writes the barcode into the text view.
 */
package si.GARLENO;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import si.GARLENO.Services.BarcodeScanService;

/** The launcher screen: the connection settings rows and the last scanned barcode. */
public class MainActivity extends AppCompatActivity implements BarcodeScanService.BarcodeScanInterface {
    private TextView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        barcodeView = findViewById(R.id.main_barcode);
        // A saved state means the activity is being recreated, as after a rotation, so the service
        // start is skipped then.
        if (savedInstanceState == null) {
            startService(new Intent(this, BarcodeScanService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BarcodeScanService.start(this, this);
    }

    @Override
    protected void onPause() {
        BarcodeScanService.stop();
        super.onPause();
    }

    @Override
    public void onBarcodeScanned(String barcode) {
        barcodeView.setText(barcode);
    }
}
