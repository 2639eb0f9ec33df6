/*
 * Android activity whose creation runs a conversion demonstration. Test reads an ellipsoid table
 * and datum settings from files in external storage. It converts one geodetic point to plane
 * coordinates and back, and prints the returned latitude, longitude and height. It then derives
 * seven parameters from one source/target point pair. Any exception stops the run and is logged.
 */
package ZHD.Coordlib;

import ZHD.Coordlib.Grid.clib;
import ZHD.Coordlib.struct.Coord;
import ZHD.Coordlib.struct.DatumReader;
import ZHD.Coordlib.struct.ZHDDatumPar;
import ZHD.Coordlib.struct.ZHDPT;
import ZHD.Coordlib.struct.ZHDProjPars;
import ZHD.Coordlib.struct.ZHDSevenPar;
import ZHD.Coordlib.struct.ZHDTempPar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.zhd.core.data.RefObject;

import java.io.File;

public class JavaClibActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Test();
	}

	public static void Test() {
		try {
			ZHDProjPars tmpProjPar = new ZHDProjPars(false);

			tmpProjPar.setszLo("115:0:0");

			tmpProjPar.setPH(100);

			ZHDDatumPar tmpDatumPar = new ZHDDatumPar();

			ZHDTempPar tmpTempPar = new ZHDTempPar();

			File sdcardPath = Environment.getExternalStorageDirectory();

			// The ellipsoid table is stored in the working parameters that both later conversions
			// receive.
			tmpTempPar.pEllipser = DatumReader.ReadEllipses(sdcardPath.getPath() + "/Ellipse.csv", false);

			String dampath = sdcardPath.getPath() + "/84-HN-111.dam";

			String recpath = sdcardPath.getPath() + "/GeoPath";

			// Wrapped so that ReadDatumPar can pass a flag back through argvalue; it starts as
			// false.
			RefObject<Boolean> tmpDamText = new RefObject<Boolean>(false);

			tmpDatumPar = DatumReader.ReadDatumPar(dampath, tmpDamText, recpath);


			// 大地坐标转为高斯坐标
			double B0 = Coord.DMSParser(3, "44:10:36.444160N");
			double L0 = Coord.DMSParser(3, "129:18:33.984430E");
 
			// These wrappers act as output parameters: BLHtoxyh writes the plane coordinates into
			// their argvalue fields.
			RefObject<Double> X = new RefObject<Double>(0.0D);
			RefObject<Double> Y = new RefObject<Double>(0.0D);
			RefObject<Double> H = new RefObject<Double>(0.0D);
			Coord.BLHtoxyh(tmpDatumPar, tmpTempPar, B0, L0, 412.2623D, X, Y, H);
 
			double xx = X.argvalue;
			double yy = Y.argvalue;
			double hh = H.argvalue;

			// 高斯坐标转为大地坐标
			RefObject<Double> B = new RefObject<Double>(0.0D);
			RefObject<Double> L = new RefObject<Double>(0.0D);
			RefObject<Double> H2 = new RefObject<Double>(0.0D);
			// The x, y, h just produced are fed back in, so the printed B, L and H2 can be
			// compared with the starting point and height 412.2623.
			Coord.xyhtoBLH(tmpDatumPar, tmpTempPar, X.argvalue, Y.argvalue, H.argvalue, B, L, H2);
			System.out.println(Coord.Radian2DMS(3, B.argvalue, true, true));

			System.out.println(Coord.Radian2DMS(3, L.argvalue, true, false));
		    System.out.println(H2.argvalue);

			// The count passed as the first argument to GetSevenPar is 1, which matches the length
			// of both point arrays.
			ZHDPT[] mSrcPt = new ZHDPT[1];
			ZHDPT[] mDstPt = new ZHDPT[1];
			ZHDSevenPar SevenPar = new ZHDSevenPar();
			mSrcPt[0] = new ZHDPT();
			mDstPt[0] = new ZHDPT();
			mSrcPt[0].X = -2850017.4720;
			mSrcPt[0].Y = 4690744.5225;
			mSrcPt[0].Z = 3237959.9725;
			mDstPt[0].X = -2850023.9497;
			mDstPt[0].Y = 4680915.4702;
			mDstPt[0].Z = 3237036.8089;

			// Only the boolean result is used; on false nothing is printed and the method simply
			// ends.
			if (clib.GetSevenPar(1, mSrcPt, mDstPt, new RefObject<ZHDSevenPar>(SevenPar))) {
				System.out.println("七参数计算成功");
			}

		} catch (Exception ex) {
			// String.valueOf turns a null message into the text "null" before it reaches the log.
			Log.d("pan info", String.valueOf(ex.getMessage()));
			ex.printStackTrace();
		}
	}
}
