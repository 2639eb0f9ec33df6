/*
 * Holds the north and east quadratic-fit parameter sets used by Malaysian, with text import and
 * export, an additive encryption of the sixteen coefficients, copying and comparison. DataTextOut
 * writes or reads the coefficients as sixteen lines, north set first, and reads them back in that
 * same order. Encrypt and Decrypt both reseed rand from the password and add or subtract the drawn
 * offsets, so they must be paired with the same password; Malaysian calls them around each
 * computation.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

//类说明 多项式拟合模型参数 (马来西亚使用)
public final class ParaPolyFit implements Serializable {
    public ParaPolyFitOne N = new ParaPolyFitOne();
    public ParaPolyFitOne E = new ParaPolyFitOne();

    //double加密密码
    public double EncryptionPWD;

    //是否加密
    public int IsEncrypted;

    //方法说明 解析字符串为double，失败时返回0
    private static double MyDoubleParse(String Str) {
        // Any failure, including the null that readLine returns at end of input, yields 0, so a
        // short file leaves the remaining coefficients at 0.
        try {
            return Double.parseDouble(Str);
        } catch (Exception ex) {
            return 0;
        }
    }

    private static int MyIntegerParse(String Str) {
        // Same fallback as MyDoubleParse: a non-integer or null string gives 0.
        try {
            return Integer.parseInt(Str);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * 函数说明 模型文件的导入与导出
     *
     * @param FileStream           导出文件
     * @param StreamReader         导入文件
     * @param ImportOrExportSwitch 导入与导出的开关（true为导出，外部信息写入；false为导入，由外部读取数据）
     */
    public void DataTextOut(BufferedWriter FileStream, BufferedReader StreamReader, boolean ImportOrExportSwitch) {
        try {
            // Each set is written as OriRso, OriCsni, R, then A1 to A5. The writer is neither
            // flushed nor closed here and stays with the caller. The stream for the other
            // direction is never touched, so it may be null.
            if (ImportOrExportSwitch) {
                //导出北坐标转换参数
                FileStream.write(new Double(N.OriRso).toString());
                FileStream.newLine();
                FileStream.write(new Double(N.OriCsni).toString());
                FileStream.newLine();
                FileStream.write(new Double(N.R).toString());
                FileStream.newLine();
                FileStream.write(new Double(N.A1).toString());
                FileStream.newLine();
                FileStream.write(new Double(N.A2).toString());
                FileStream.newLine();
                FileStream.write(new Double(N.A3).toString());
                FileStream.newLine();
                FileStream.write(new Double(N.A4).toString());
                FileStream.newLine();
                FileStream.write(new Double(N.A5).toString());
                FileStream.newLine();
                //导出东坐标转换参数
                FileStream.write(new Double(E.OriRso).toString());
                FileStream.newLine();
                FileStream.write(new Double(E.OriCsni).toString());
                FileStream.newLine();
                FileStream.write(new Double(E.R).toString());
                FileStream.newLine();
                FileStream.write(new Double(E.A1).toString());
                FileStream.newLine();
                FileStream.write(new Double(E.A2).toString());
                FileStream.newLine();
                FileStream.write(new Double(E.A3).toString());
                FileStream.newLine();
                FileStream.write(new Double(E.A4).toString());
                FileStream.newLine();
                FileStream.write(new Double(E.A5).toString());
                FileStream.newLine();
            } else {
                //导入北坐标转换参数
                String SaveStr = StreamReader.readLine();
                // Each field is assigned as soon as it is read. An IOException stops the reading
                // and is only printed, so the object can end up partly updated.
                N.OriRso = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                N.OriCsni = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                N.R = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                N.A1 = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                N.A2 = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                N.A3 = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                N.A4 = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                N.A5 = MyDoubleParse(SaveStr);
                //导入东坐标转换参数
                SaveStr = StreamReader.readLine();
                E.OriRso = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                E.OriCsni = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                E.R = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                E.A1 = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                E.A2 = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                E.A3 = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                E.A4 = MyDoubleParse(SaveStr);
                SaveStr = StreamReader.readLine();
                E.A5 = MyDoubleParse(SaveStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //用由密码生成的偏移量对参数加密
    public void Encrypt(double EkeyPWD) {
        // The eight offsets are drawn in a fixed order, and each offset is added to the matching
        // field in both N and E. Decrypt must draw in this exact order for the subtraction to
        // cancel.
        rand.r = EkeyPWD + 11;
        double Rso = rand.NextInt(100);
        double Csni = rand.NextInt(100);
        double R = rand.NextInt(100);
        double A1 = rand.NextInt(100);
        double A2 = rand.NextInt(100);
        double A3 = rand.NextInt(100);
        double A4 = rand.NextInt(100);
        double A5 = rand.NextInt(100);
        N.OriRso += Rso;
        N.OriCsni += Csni;
        N.R += R;
        N.A1 += A1;
        N.A2 += A2;
        N.A3 += A3;
        N.A4 += A4;
        N.A5 += A5;
        E.OriRso += Rso;
        E.OriCsni += Csni;
        E.R += R;
        E.A1 += A1;
        E.A2 += A2;
        E.A3 += A3;
        E.A4 += A4;
        E.A5 += A5;
    }

    public void Decrypt(double EkeyPWD) {
        // Mirrors Encrypt draw for draw, subtracting instead of adding, so it restores the values
        // only when its draws match those of the preceding Encrypt.
        rand.r = EkeyPWD + 11;
        double Rso = rand.NextInt(100);
        double Csni = rand.NextInt(100);
        double R = rand.NextInt(100);
        double A1 = rand.NextInt(100);
        double A2 = rand.NextInt(100);
        double A3 = rand.NextInt(100);
        double A4 = rand.NextInt(100);
        double A5 = rand.NextInt(100);
        N.OriRso -= Rso;
        N.OriCsni -= Csni;
        N.R -= R;
        N.A1 -= A1;
        N.A2 -= A2;
        N.A3 -= A3;
        N.A4 -= A4;
        N.A5 -= A5;
        E.OriRso -= Rso;
        E.OriCsni -= Csni;
        E.R -= R;
        E.A1 -= A1;
        E.A2 -= A2;
        E.A3 -= A3;
        E.A4 -= A4;
        E.A5 -= A5;
    }

    @Override
    public ParaPolyFit clone() {
        // Builds new N and E objects and copies every coefficient plus the password and the flag,
        // so changes to the copy do not reach this object.
        ParaPolyFit Temp = new ParaPolyFit();
        Temp.N.OriCsni = N.OriCsni;
        Temp.N.OriRso = N.OriRso;
        Temp.N.R = N.R;
        Temp.N.A1 = N.A1;
        Temp.N.A2 = N.A2;
        Temp.N.A3 = N.A3;
        Temp.N.A4 = N.A4;
        Temp.N.A5 = N.A5;
        Temp.E.OriCsni = E.OriCsni;
        Temp.E.OriRso = E.OriRso;
        Temp.E.R = E.R;
        Temp.E.A1 = E.A1;
        Temp.E.A2 = E.A2;
        Temp.E.A3 = E.A3;
        Temp.E.A4 = E.A4;
        Temp.E.A5 = E.A5;
        Temp.EncryptionPWD = EncryptionPWD;
        Temp.IsEncrypted = IsEncrypted;
        return Temp;
    }
    public static boolean OpEquality(ParaPolyFit obj1, ParaPolyFit obj2) {
        // Compares the sixteen coefficients with == and ignores EncryptionPWD and IsEncrypted. A
        // NaN coefficient makes the sets unequal, and a null argument throws NullPointerException.
        if (obj1.N.OriCsni == obj2.N.OriCsni && obj1.N.OriRso == obj2.N.OriRso && obj1.N.R == obj2.N.R && obj1.N.A1 == obj2.N.A1 && obj1.N.A2 == obj2.N.A2 && obj1.N.A3 == obj2.N.A3 && obj1.N.A4 == obj2.N.A4 && obj1.N.A5 == obj2.N.A5 && obj1.E.OriCsni == obj2.E.OriCsni && obj1.E.OriRso == obj2.E.OriRso && obj1.E.R == obj2.E.R && obj1.E.A1 == obj2.E.A1 && obj1.E.A2 == obj2.E.A2 && obj1.E.A3 == obj2.E.A3 && obj1.E.A4 == obj2.E.A4 && obj1.E.A5 == obj2.E.A5)
            return true;
        else
            return false;
    }

    public static boolean OpInequality(ParaPolyFit obj1, ParaPolyFit obj2) {
        // Exact negation of OpEquality, field by field with !=; a NaN on either side makes it
        // true.
        if (obj1.N.OriCsni != obj2.N.OriCsni || obj1.N.OriRso != obj2.N.OriRso || obj1.N.R != obj2.N.R || obj1.N.A1 != obj2.N.A1 || obj1.N.A2 != obj2.N.A2 || obj1.N.A3 != obj2.N.A3 || obj1.N.A4 != obj2.N.A4 || obj1.N.A5 != obj2.N.A5 || obj1.E.OriCsni != obj2.E.OriCsni || obj1.E.OriRso != obj2.E.OriRso || obj1.E.R != obj2.E.R || obj1.E.A1 != obj2.E.A1 || obj1.E.A2 != obj2.E.A2 || obj1.E.A3 != obj2.E.A3 || obj1.E.A4 != obj2.E.A4 || obj1.E.A5 != obj2.E.A5)
            return true;
        else
            return false;
    }
}
