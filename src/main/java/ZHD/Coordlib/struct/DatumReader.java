/*
 * Loads coordinate-system parameters into ZHDDatumPar objects from text files, and reads ellipsoid
 * tables into arrays. ReadDatumPar fills a datum through DataTextOut. Then, for each enabled grid
 * (first and second XY, height, B and L), it joins the grid name to a directory, maps the
 * extension to a format code and reads that grid's header into the datum. ReadProjectDatumPar
 * builds a project's .dam path and delegates to the file overload, while the Get*Head methods
 * reload a single grid header on an existing datum held in a RefObject. ReadDC2Datum instead
 * parses fixed-width coded records, and ReadEllipses parses comma-separated ellipsoid lines. I/O
 * failures surface through the success flag or a null return.
 */
package ZHD.Coordlib.struct;

import ZHD.Coordlib.Enum.HighEnum;
import ZHD.Coordlib.Enum.PaneEnum;
import ZHD.Coordlib.Enum.ProjectionEnum;
import ZHD.Coordlib.Grid.ZHDBINHead;

import com.zhd.core.data.RefObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds only static helpers and keeps no state between calls, so each read builds a fresh datum or
 * array.
 */
public final class DatumReader implements Serializable {
    /**
     * Parses a decimal string and returns 0 instead of throwing. Every exception from
     * Double.parseDouble is caught, so "abc" or a null field both give 0, and callers cannot tell
     * a real zero from a bad field.
     */
    private static double MyDoubleParse(String str) {
        double rd = 0;
        try {
            rd = Double.parseDouble(str);
        } catch (Exception ee) {
        }
        return rd;
    }

    /**
     * Reads a datum from an already open reader, then loads the headers of its enabled grids,
     * resolving each grid name against ProjectDir. The reader is not closed here, so its owner
     * must close it. Any exception, including one from a grid header read, sets IsSucced to false
     * but still returns the partly filled datum, so callers must check the flag first.
     */
    public static ZHDDatumPar ReadDatumPar(BufferedReader bufReader, RefObject<Boolean> IsSucced, String ProjectDir) {
        ZHDDatumPar tempCurDatum = new ZHDDatumPar();
        int tempModel;
        BufferedReader mBufFile;
        try {
            mBufFile = bufReader;
            String datfilename = ProjectDir;
            // The grid checks below test fields of tempCurDatum only after this call has consumed
            // the reader, so it has to run first.
            tempCurDatum.DataTextOut(null, mBufFile, false);
            // A plane grid is loaded only when the pane model is Grid and the name is longer than
            // three characters, which leaves at least one character before a three-letter
            // extension.
            if ((tempCurDatum.getPaneModel() == PaneEnum.Grid.getValue()) && tempCurDatum.getXYGridFile().length() > 3) {
                // The format code comes from the last three characters, upper-cased. "shift.zgf"
                // gives "ZGF" and code 1, "a.bin" gives 3, and an unknown extension such as "TXT"
                // gives 0, which is still passed on to the header reader.
                String tempext = tempCurDatum.getXYGridFile().substring(tempCurDatum.getXYGridFile().length() - 3, (tempCurDatum.getXYGridFile().length() - 3) + 3).toUpperCase();
                if (tempext.equals("ZGF"))
                    tempModel = 1;
                else if (tempext.equals("GGF"))
                    tempModel = 2;
                else if (tempext.equals("BIN"))
                    tempModel = 3;
                else if (tempext.equals("GRD"))
                    tempModel = 4;
                else
                    tempModel = 0;
                // Grid names are relative to the directory argument, so "dir" and "x.grd" become
                // "dir" + File.separator + "x.grd".
                String curXYGridFilePath = datfilename + File.separator + tempCurDatum.getXYGridFile();
                // The header travels in a RefObject, and whatever the holder contains after the
                // call is copied back to the field, which covers the reader replacing the object.
                RefObject<ZHDBINHead> tempRefObject_pXYGrid = new RefObject<ZHDBINHead>(tempCurDatum.pXYGrid);
                ZHDBINHead.ReadXYGridFileHead(curXYGridFilePath, tempModel, tempRefObject_pXYGrid);
                tempCurDatum.pXYGrid = tempRefObject_pXYGrid.argvalue;
                // The resolved path is stored on the header itself; the Get*Head methods further
                // down do not set FilePath.
                tempCurDatum.pXYGrid.FilePath = curXYGridFilePath;
            }
            // The second XY grid needs a non-empty name, a nonzero IsEnable2ndXYGrid and a name
            // longer than three characters; the pane model is not consulted for it.
            if ((!tempCurDatum.XYGridFile2.equals("")) && tempCurDatum.IsEnable2ndXYGrid != 0 && tempCurDatum.XYGridFile2.length() > 3) {
                String tempext = tempCurDatum.XYGridFile2.substring(tempCurDatum.XYGridFile2.length() - 3, (tempCurDatum.XYGridFile2.length() - 3) + 3).toUpperCase();
                if (tempext.equals("ZGF"))
                    tempModel = 1;
                else if (tempext.equals("GGF"))
                    tempModel = 2;
                else if (tempext.equals("BIN"))
                    tempModel = 3;
                else if (tempext.equals("GRD"))
                    tempModel = 4;
                else
                    tempModel = 0;
                String curXYGridFilePath = datfilename + File.separator + tempCurDatum.XYGridFile2;
                RefObject<ZHDBINHead> tempRefObject_pXYGrid2 = new RefObject<ZHDBINHead>(tempCurDatum.pXYGrid2);
                ZHDBINHead.ReadXYGridFileHead(curXYGridFilePath, tempModel, tempRefObject_pXYGrid2);
                tempCurDatum.pXYGrid2 = tempRefObject_pXYGrid2.argvalue;
                tempCurDatum.pXYGrid2.FilePath = curXYGridFilePath;
            }
            // The height grid uses the same extension mapping but is read with ReadHGridFileHead
            // rather than the XY header reader.
            if ((tempCurDatum.getHeightModel() == HighEnum.Grid.getValue()) && tempCurDatum.getHGridFile().length() > 3 && tempCurDatum.getHGridFile().length() != 0) {
                String tempext = tempCurDatum.getHGridFile().substring(tempCurDatum.getHGridFile().length() - 3, (tempCurDatum.getHGridFile().length() - 3) + 3).toUpperCase();
                if (tempext.equals("ZGF"))
                    tempModel = 1;
                else if (tempext.equals("GGF"))
                    tempModel = 2;
                else if (tempext.equals("BIN"))
                    tempModel = 3;
                else if (tempext.equals("GRD"))
                    tempModel = 4;
                else
                    tempModel = 0;
                String curHGridFilePath = datfilename + File.separator + tempCurDatum.getHGridFile();
                RefObject<ZHDBINHead> tempRefObject_pHFixGrid = new RefObject<ZHDBINHead>(tempCurDatum.pHFixGrid);
                ZHDBINHead.ReadHGridFileHead(curHGridFilePath, tempModel, tempRefObject_pHFixGrid);
                tempCurDatum.pHFixGrid = tempRefObject_pHFixGrid.argvalue;
                tempCurDatum.pHFixGrid.FilePath = curHGridFilePath;
            }
            //B网格
            if ((!tempCurDatum.BGridFile.equals("")) && tempCurDatum.IsEnableBGrid != 0 && tempCurDatum.BGridFile.length() > 3) {
                String curBGridFilePath = datfilename + File.separator + tempCurDatum.BGridFile;
                RefObject<ZHDBINHead> tempRefObject_pBFixGrid = new RefObject<ZHDBINHead>(tempCurDatum.pBFixGrid);
                // Format 4, the code the mapping gives to GRD, is passed whatever the file's
                // extension is, and the height-grid reader is used; the L grid below is handled
                // the same way.
                ZHDBINHead.ReadHGridFileHead(curBGridFilePath, 4, tempRefObject_pBFixGrid);
                tempCurDatum.pBFixGrid = tempRefObject_pBFixGrid.argvalue;
                tempCurDatum.pBFixGrid.FilePath = curBGridFilePath;
            }
            //L网格
            if ((!tempCurDatum.LGridFile.equals("")) && tempCurDatum.IsEnableLGrid != 0 && tempCurDatum.LGridFile.length() > 3) {
                String curLGridFilePath = datfilename + File.separator + tempCurDatum.LGridFile;
                RefObject<ZHDBINHead> tempRefObject_pLFixGrid = new RefObject<ZHDBINHead>(tempCurDatum.pLFixGrid);
                ZHDBINHead.ReadHGridFileHead(curLGridFilePath, 4, tempRefObject_pLFixGrid);
                tempCurDatum.pLFixGrid = tempRefObject_pLFixGrid.argvalue;
                tempCurDatum.pLFixGrid.FilePath = curLGridFilePath;
            }
            // Reached only after every enabled grid header has been read without an exception.
            IsSucced.argvalue = true;
        } catch (Exception e) {
            IsSucced.argvalue = false;
        }
        return tempCurDatum;
    }

    /**
     * Follows the same sequence as the reader overload, but opens DatumFile itself and closes it
     * once DataTextOut has consumed it. Only IOException and RuntimeException are caught, and
     * either sets IsSucced to false and returns the datum as filled so far.
     */
    public static ZHDDatumPar ReadDatumPar(String DatumFile, RefObject<Boolean> IsSucced, String ProjectDir) {
        ZHDDatumPar tempCurDatum = new ZHDDatumPar();
        int tempModel;
        BufferedReader mBufFile;
        try {
            // A missing DatumFile throws FileNotFoundException, an IOException, so the flag
            // becomes false and a freshly constructed datum is returned.
            mBufFile = new BufferedReader(new FileReader(DatumFile));
            String datfilename = ProjectDir;
            tempCurDatum.DataTextOut(null, mBufFile, false);
            // Closing here, before any grid is touched, means the datum text file is not held open
            // during the grid header reads.
            mBufFile.close();
            if ((tempCurDatum.getPaneModel() == PaneEnum.Grid.getValue()) && tempCurDatum.getXYGridFile().length() > 3) {
                String tempext = tempCurDatum.getXYGridFile().substring(tempCurDatum.getXYGridFile().length() - 3, (tempCurDatum.getXYGridFile().length() - 3) + 3).toUpperCase();
                if (tempext.equals("ZGF"))
                    tempModel = 1;
                else if (tempext.equals("GGF"))
                    tempModel = 2;
                else if (tempext.equals("BIN"))
                    tempModel = 3;
                else if (tempext.equals("GRD"))
                    tempModel = 4;
                else
                    tempModel = 0;
                String curXYGridFilePath = datfilename + File.separator + tempCurDatum.getXYGridFile();
                RefObject<ZHDBINHead> tempRefObject_pXYGrid = new RefObject<ZHDBINHead>(tempCurDatum.pXYGrid);
                ZHDBINHead.ReadXYGridFileHead(curXYGridFilePath, tempModel, tempRefObject_pXYGrid);
                tempCurDatum.pXYGrid = tempRefObject_pXYGrid.argvalue;
                tempCurDatum.pXYGrid.FilePath = curXYGridFilePath;
            }
            if ((!tempCurDatum.XYGridFile2.equals("")) && tempCurDatum.IsEnable2ndXYGrid != 0 && tempCurDatum.XYGridFile2.length() > 3) {
                String tempext = tempCurDatum.XYGridFile2.substring(tempCurDatum.XYGridFile2.length() - 3, (tempCurDatum.XYGridFile2.length() - 3) + 3).toUpperCase();
                if (tempext.equals("ZGF"))
                    tempModel = 1;
                else if (tempext.equals("GGF"))
                    tempModel = 2;
                else if (tempext.equals("BIN"))
                    tempModel = 3;
                else if (tempext.equals("GRD"))
                    tempModel = 4;
                else
                    tempModel = 0;
                String curXYGridFilePath = datfilename + File.separator + tempCurDatum.XYGridFile2;
                RefObject<ZHDBINHead> tempRefObject_pXYGrid2 = new RefObject<ZHDBINHead>(tempCurDatum.pXYGrid2);
                ZHDBINHead.ReadXYGridFileHead(curXYGridFilePath, tempModel, tempRefObject_pXYGrid2);
                tempCurDatum.pXYGrid2 = tempRefObject_pXYGrid2.argvalue;
                tempCurDatum.pXYGrid2.FilePath = curXYGridFilePath;
            }
            if ((tempCurDatum.getHeightModel() == HighEnum.Grid.getValue()) && tempCurDatum.getHGridFile().length() > 3 && tempCurDatum.getHGridFile().length() != 0) {
                String tempext = tempCurDatum.getHGridFile().substring(tempCurDatum.getHGridFile().length() - 3, (tempCurDatum.getHGridFile().length() - 3) + 3).toUpperCase();
                if (tempext.equals("ZGF"))
                    tempModel = 1;
                else if (tempext.equals("GGF"))
                    tempModel = 2;
                else if (tempext.equals("BIN"))
                    tempModel = 3;
                else if (tempext.equals("GRD"))
                    tempModel = 4;
                else
                    tempModel = 0;
                String curHGridFilePath = datfilename + File.separator + tempCurDatum.getHGridFile();
                RefObject<ZHDBINHead> tempRefObject_pHFixGrid = new RefObject<ZHDBINHead>(tempCurDatum.pHFixGrid);
                ZHDBINHead.ReadHGridFileHead(curHGridFilePath, tempModel, tempRefObject_pHFixGrid);
                tempCurDatum.pHFixGrid = tempRefObject_pHFixGrid.argvalue;
                tempCurDatum.pHFixGrid.FilePath = curHGridFilePath;
            }
            if ((!tempCurDatum.BGridFile.equals("")) && tempCurDatum.IsEnableBGrid != 0 && tempCurDatum.BGridFile.length() > 3) {
                String curBGridFilePath = datfilename + File.separator + tempCurDatum.BGridFile;
                RefObject<ZHDBINHead> tempRefObject_pBFixGrid = new RefObject<ZHDBINHead>(tempCurDatum.pBFixGrid);
                ZHDBINHead.ReadHGridFileHead(curBGridFilePath, 4, tempRefObject_pBFixGrid);
                tempCurDatum.pBFixGrid = tempRefObject_pBFixGrid.argvalue;
                tempCurDatum.pBFixGrid.FilePath = curBGridFilePath;
            }
            if ((!tempCurDatum.LGridFile.equals("")) && tempCurDatum.IsEnableLGrid != 0 && tempCurDatum.LGridFile.length() > 3) {
                String curLGridFilePath = datfilename + File.separator + tempCurDatum.LGridFile;
                RefObject<ZHDBINHead> tempRefObject_pLFixGrid = new RefObject<ZHDBINHead>(tempCurDatum.pLFixGrid);
                ZHDBINHead.ReadHGridFileHead(curLGridFilePath, 4, tempRefObject_pLFixGrid);
                tempCurDatum.pLFixGrid = tempRefObject_pLFixGrid.argvalue;
                tempCurDatum.pLFixGrid.FilePath = curLGridFilePath;
            }
            IsSucced.argvalue = true;
            // The reader was already closed after DataTextOut, and a second close on a
            // BufferedReader does nothing.
            mBufFile.close();
        } catch (IOException e1) {
            IsSucced.argvalue = false;
        } catch (RuntimeException e2) {
            IsSucced.argvalue = false;
        }
        return tempCurDatum;
    }

    /**
     * Reads ProjDir + separator + ProjName + ".dam", for example "p" and "job" give "p" +
     * separator + "job.dam". Its grid files are resolved against AppPath, not ProjDir. When
     * ProjDir does not exist, no file is opened, IsSucced stays false and a freshly constructed
     * datum is returned.
     */
    public static ZHDDatumPar ReadProjectDatumPar(String AppPath, String ProjDir, String ProjName, RefObject<Boolean> IsSucced) {
        ZHDDatumPar tempCurDatum = new ZHDDatumPar();
        String datfilename = "";
        datfilename = ProjDir + File.separator + ProjName + ".dam";
        // Clearing the flag first makes sure the missing-directory path, which never calls
        // ReadDatumPar, reports failure.
        IsSucced.argvalue = false;
        if (!IsSucced.argvalue) {
            File tempdir = new File(ProjDir);
            if (tempdir.exists())
                tempCurDatum = ReadDatumPar(datfilename, IsSucced, AppPath);
            else
                IsSucced.argvalue = false;
        }
        return tempCurDatum;
    }

    ///	 <summary>
    ///	 读取xy方格网参数
    ///	 </summary>
    ///	 <param name="ProjDir">方格网文件夹路径</param>
    ///	 <param name="cDatum">大地坐标系参数信息</param>
    public static void GetXYGridHead(String ProjDir, RefObject<ZHDDatumPar> cDatum) {
        // Reloads the XY grid header of an existing datum through its holder, with the same
        // extension-to-code mapping as ReadDatumPar. Unlike ReadDatumPar it ignores the pane
        // model, accepts a name of exactly three characters, leaves FilePath unset and discards
        // the header reader's result.
        String curBGridFilePath;
        int tempModel;
        // An empty name, or one shorter than three characters, leaves the datum untouched.
        if (cDatum.argvalue.getXYGridFile().equals(""))
            return;
        if (cDatum.argvalue.getXYGridFile().length() < 3)
            return;
        curBGridFilePath = ProjDir + File.separator + cDatum.argvalue.getXYGridFile();
        String str = cDatum.argvalue.getXYGridFile().substring(cDatum.argvalue.getXYGridFile().length() - 3, (cDatum.argvalue.getXYGridFile().length() - 3) + 3).toUpperCase();
        if (str.equals("ZGF"))
            tempModel = 1;
        else if (str.equals("GGF"))
            tempModel = 2;
        else if (str.equals("BIN"))
            tempModel = 3;
        else if (str.equals("GRD"))
            tempModel = 4;
        else
            tempModel = 0;
        RefObject<ZHDBINHead> tempRefObject_pXYGrid = new RefObject<ZHDBINHead>(cDatum.argvalue.pXYGrid);
        ZHDBINHead.ReadXYGridFileHead(curBGridFilePath, tempModel, tempRefObject_pXYGrid);
        cDatum.argvalue.pXYGrid = tempRefObject_pXYGrid.argvalue;
        return;
    }

    /**
     * Second-grid counterpart of GetXYGridHead. It reads XYGridFile2 into pXYGrid2 without
     * checking IsEnable2ndXYGrid and with the same early returns for short names.
     */
    public static void GetXYGrid2Head(String ProjDir, RefObject<ZHDDatumPar> cDatum) {
        String curBGridFilePath;
        int tempModel;
        if (cDatum.argvalue.XYGridFile2.equals(""))
            return;
        if (cDatum.argvalue.XYGridFile2.length() < 3)
            return;
        curBGridFilePath = ProjDir + File.separator + cDatum.argvalue.XYGridFile2;
        String str = cDatum.argvalue.XYGridFile2.substring(cDatum.argvalue.XYGridFile2.length() - 3, (cDatum.argvalue.XYGridFile2.length() - 3) + 3).toUpperCase();
        if (str.equals("ZGF"))
            tempModel = 1;
        else if (str.equals("GGF"))
            tempModel = 2;
        else if (str.equals("BIN"))
            tempModel = 3;
        else if (str.equals("GRD"))
            tempModel = 4;
        else
            tempModel = 0;
        RefObject<ZHDBINHead> tempRefObject_pXYGrid2 = new RefObject<ZHDBINHead>(cDatum.argvalue.pXYGrid2);
        ZHDBINHead.ReadXYGridFileHead(curBGridFilePath, tempModel, tempRefObject_pXYGrid2);
        cDatum.argvalue.pXYGrid2 = tempRefObject_pXYGrid2.argvalue;
        return;
    }

    ///	 <summary>
    ///	 获取B格网头文件
    ///	 </summary>
    ///	 <param name="ProjDir">项目视图空间</param>
    ///	 <param name="cDatum">大地参数</param>
    public static boolean GetBGridHead(String ProjDir, RefObject<ZHDDatumPar> cDatum) {
        // Reloads the B grid header with the fixed format code 4 and returns the header reader's
        // result. It returns false without reading when no B grid name is set. The enable flag is
        // not consulted, and FilePath is not set.
        String curBGridFilePath;
        if (cDatum.argvalue.BGridFile.equals(""))
            return false;
        curBGridFilePath = ProjDir + File.separator + cDatum.argvalue.BGridFile;
        RefObject<ZHDBINHead> tempRefObject_pBFixGrid = new RefObject<ZHDBINHead>(cDatum.argvalue.pBFixGrid);
        boolean tempReturn2 = ZHDBINHead.ReadHGridFileHead(curBGridFilePath, 4, tempRefObject_pBFixGrid);
        cDatum.argvalue.pBFixGrid = tempRefObject_pBFixGrid.argvalue;
        return tempReturn2;
    }

    ///	 <summary>
    ///	 获取L格网头文件
    ///	 </summary>
    ///	 <param name="ProjDir">项目视图空间</param>
    ///	 <param name="cDatum">大地参数</param>
    public static boolean GetLGridHead(String ProjDir, RefObject<ZHDDatumPar> cDatum) {
        // L-grid counterpart of GetBGridHead, with the same fixed code 4 and the same false result
        // for an empty name.
        String curBGridFilePath;
        if (cDatum.argvalue.LGridFile.equals(""))
            return false;
        curBGridFilePath = ProjDir + File.separator + cDatum.argvalue.LGridFile;
        RefObject<ZHDBINHead> tempRefObject_pLFixGrid = new RefObject<ZHDBINHead>(cDatum.argvalue.pLFixGrid);
        boolean tempReturn = ZHDBINHead.ReadHGridFileHead(curBGridFilePath, 4, tempRefObject_pLFixGrid);
        cDatum.argvalue.pLFixGrid = tempRefObject_pLFixGrid.argvalue;
        return tempReturn;
    }

    ///	 <summary>
    ///	 读取高程模型网格参数
    ///	 </summary>
    ///	 <param name="ProjDir">文件地址</param>
    ///	 <param name="cDatum">大地坐标系参数</param>
    public static boolean GetHGridHead(String ProjDir, RefObject<ZHDDatumPar> cDatum) {
        // Reloads the height grid header and returns the header reader's result, or false when the
        // name is empty. No minimum length is checked before the extension is cut.
        String curBGridFilePath;
        int tempModel;
        if (cDatum.argvalue.getHGridFile().equals(""))
            return false;
        curBGridFilePath = ProjDir + File.separator + cDatum.argvalue.getHGridFile();
        // Starting at 0 lets an unrecognised extension fall through the chain below with code 0,
        // which matches the final else of the other mappings.
        tempModel = 0;
        String str = cDatum.argvalue.getHGridFile().substring(cDatum.argvalue.getHGridFile().length() - 3, (cDatum.argvalue.getHGridFile().length() - 3) + 3).toUpperCase();
        if (str.equals("ZGF"))
            tempModel = 1;
        else if (str.equals("GGF"))
            tempModel = 2;
        else if (str.equals("BIN"))
            tempModel = 3;
        else if (str.equals("GRD"))
            tempModel = 4;
        RefObject<ZHDBINHead> tempRefObject_pHFixGrid = new RefObject<ZHDBINHead>(cDatum.argvalue.pHFixGrid);
        boolean tempReturn = ZHDBINHead.ReadHGridFileHead(curBGridFilePath, tempModel, tempRefObject_pHFixGrid);
        cDatum.argvalue.pHFixGrid = tempRefObject_pHFixGrid.argvalue;
        return tempReturn;
    }

    ///	 <summary>
    ///	 读取参考坐标串
    ///	 </summary>
    ///	 <param name="injtsFileName">输入参考坐标系串</param>
    ///	 <param name="coordlibmgr">ZHDTempPar实体类</param>
    public static ZHDDatumPar ReadDC2Datum(String injtsFileName, ZHDTempPar coordlibmgr) {
        // Builds a datum from fixed-width text records, each identified by its first four
        // characters. Shorter lines and unknown codes are skipped, and numbers sit in 16-character
        // columns. A record too short for the columns its code reads makes substring throw
        // StringIndexOutOfBoundsException out of the method. An IOException prints its stack trace
        // and returns null. Later records overwrite values stored by earlier ones.
        ZHDDatumPar curDatum = new ZHDDatumPar();
        String tempBuffer;
        BufferedReader mBufFile;
        try {
            mBufFile = new BufferedReader(new FileReader(injtsFileName));
            while ((tempBuffer = mBufFile.readLine()) != null) {
                if (tempBuffer.length() < 4)
                    continue;
                String tempCode = tempBuffer.substring(0, 4);
                if (tempCode.equals("64TM")) {
                    // The single character after the code selects the projection. A non-digit
                    // there throws NumberFormatException out of the method, because only
                    // IOException is caught.
                    int tempModel = Integer.parseInt(tempBuffer.substring(4, 5));
                    if (tempModel == 3 || tempModel == 4 || tempModel == 5 || tempModel == 6 || tempModel == 10
                            || tempModel == 19) {
                        double BC, B1, B2, ks, EF, NF, Fi, Lo;
                        // Angles are read in degrees and stored in radians, so 120 becomes 120 × π
                        // / 180 ≈ 2.0944.
                        BC = MyDoubleParse(tempBuffer.substring(5, 5 + 16)) * Math.PI / 180;
                        // Lo and EF go through Double.parseDouble directly, so a blank or
                        // malformed field there throws NumberFormatException. The other fields
                        // pass through MyDoubleParse and become 0 instead.
                        Lo = Double.parseDouble(tempBuffer.substring(21, 21 + 16)) * Math.PI / 180;
                        B1 = MyDoubleParse(tempBuffer.substring(37, 37 + 16)) * Math.PI / 180;
                        NF = MyDoubleParse(tempBuffer.substring(53, 53 + 16));
                        EF = Double.parseDouble(tempBuffer.substring(69, 69 + 16));
                        Fi = MyDoubleParse(tempBuffer.substring(85, 85 + 16));
                        ks = MyDoubleParse(tempBuffer.substring(101, 101 + 16));
                        B1 = MyDoubleParse(tempBuffer.substring(117, 117 + 16)) * Math.PI / 180;
                        B2 = MyDoubleParse(tempBuffer.substring(133, 133 + 16)) * Math.PI / 180;
                        switch (tempModel) {
                            case 3:
                                curDatum.setProjModel(ProjectionEnum.UTM.getValue());
                                break;
                            case 4:
                                curDatum.setProjModel(ProjectionEnum.Mecator.getValue());
                                break;
                            case 5:
                                curDatum.setProjModel(ProjectionEnum.Lambert_1CCP.getValue());
                                break;
                            case 6:
                                curDatum.setProjModel(ProjectionEnum.Lambert_2CCP.getValue());
                                break;
                            case 10:
                                curDatum.setProjModel(ProjectionEnum.Oblique_Stereo.getValue());
                                break;
                            case 19:
                                curDatum.setProjModel(ProjectionEnum.Double_Stereographic.getValue());
                                break;
                            default:
                                break;
                        }
                        curDatum.PPs.setEF(EF);
                        curDatum.PPs.setNF(NF);
                        curDatum.PPs.setB1(B1);
                        curDatum.PPs.setB2(B2);
                        curDatum.PPs.setKo(ks);
                        curDatum.PPs.setPH(Fi);
                        // Bc and Bo both receive the value read from column 5.
                        curDatum.PPs.setBc(BC);
                        curDatum.PPs.setBo(BC);
                        curDatum.PPs.setLo(Lo);
                    } else {
                        // an unsupported projection stops reading the file
                        break;
                    }
                } else if (tempCode.equals("C8TM")) {
                    // C8TM records carry nothing that is read here
                } else if (tempCode.equals("65TM")) {
                    double A, F;
                    int FindIndex;
                    // A and F are matched with exact double equality against the ellipsoid table
                    // in coordlibmgr, so the text must parse to exactly the doubles held there.
                    // The first matching index wins.
                    A = MyDoubleParse(tempBuffer.substring(4, 4 + 16));
                    F = MyDoubleParse(tempBuffer.substring(20, 20 + 16));
                    FindIndex = -1;
                    for (int i = 0; i < coordlibmgr.pEllipser.length; i++) {
                        if ((coordlibmgr.pEllipser[i].getA() == A)
                                && (coordlibmgr.pEllipser[i].getF() - F) == 0) {
                            FindIndex = i;
                            break;
                        }
                    }
                    // An unmatched ellipsoid leaves LocalEllips as it was, and reading continues
                    // with the next line.
                    if (FindIndex == -1)
                        continue;
                    curDatum.setLocalEllips(FindIndex);
                } else if (tempCode.equals("49TM")) {
                    int tempFormate;
                    double DX, DY, DZ, sWX, sWY, sWZ, KT;
                    // Format digit 1 sets convert model 0 and digit 2 sets 1. Any other digit
                    // leaves the convert model unchanged, while the seven parameters below are
                    // still stored.
                    tempFormate = Integer.parseInt(tempBuffer.substring(4, 5));
                    if (tempFormate == 1)
                        curDatum.setConvertModel(0);
                    else if (tempFormate == 2)
                        curDatum.setConvertModel(1);
                    // Parameters start at column 37, so the columns at 5 and 21 are not read. Each
                    // rotation is multiplied by 3600, the factor from degrees to arc seconds, so
                    // 0.0001 becomes 0.36.
                    sWX = MyDoubleParse(tempBuffer.substring(37, 37 + 16)) * 3600;
                    sWY = MyDoubleParse(tempBuffer.substring(53, 53 + 16)) * 3600;
                    sWZ = MyDoubleParse(tempBuffer.substring(69, 69 + 16)) * 3600;
                    DX = MyDoubleParse(tempBuffer.substring(85, 85 + 16));
                    DY = MyDoubleParse(tempBuffer.substring(101, 101 + 16));
                    DZ = MyDoubleParse(tempBuffer.substring(117, 117 + 16));
                    // The scale is stored as parts per million away from unity: 1.000002 gives
                    // (1.000002 − 1) × 1000000 ≈ 2.
                    KT = (MyDoubleParse(tempBuffer.substring(133, 133 + 16)) - 1.0) * 1000000;
                    curDatum.SPs.setDX(DX);
                    curDatum.SPs.setDY(DY);
                    curDatum.SPs.setDZ(DZ);
                    curDatum.SPs.setsWX(sWX);
                    curDatum.SPs.setsWY(sWY);
                    curDatum.SPs.setsWZ(sWZ);
                    curDatum.SPs.setK(KT);
                } else if (tempCode.equals("50TM")) {
                    double x0, y0, dX, dY, Rot, LMD;
                    x0 = MyDoubleParse(tempBuffer.substring(4, 4 + 16));
                    y0 = MyDoubleParse(tempBuffer.substring(20, 20 + 16));
                    dX = MyDoubleParse(tempBuffer.substring(36, 36 + 16));
                    dY = MyDoubleParse(tempBuffer.substring(52, 52 + 16));
                    Rot = MyDoubleParse(tempBuffer.substring(68, 68 + 16)) * Math.PI / 180;
                    LMD = MyDoubleParse(tempBuffer.substring(84, 84 + 16));
                    // Besides storing origin, shifts, rotation in radians and scale, a 50TM record
                    // switches the datum's plane model to TGO.
                    curDatum.setPaneModel(PaneEnum.TGO.getValue());
                    curDatum.TFPs.setDX(dX);
                    curDatum.TFPs.setDY(dY);
                    curDatum.TFPs.setK(LMD);
                    curDatum.TFPs.setT(Rot);
                    curDatum.TFPs.setX0(x0);
                    curDatum.TFPs.setY0(y0);
                } else if (tempCode.equals("81TM")) {
                    int FromModel;
                    FromModel = Integer.parseInt(tempBuffer.substring(4, 5));
                    // Only height records whose from-model digit is 1 are used; any other digit
                    // skips the line.
                    if (FromModel != 1) {
                        continue;
                    }
                    double N0, E0, H0, kb, kl;
                    N0 = MyDoubleParse(tempBuffer.substring(5, 5 + 16));
                    E0 = MyDoubleParse(tempBuffer.substring(21, 21 + 16));
                    H0 = MyDoubleParse(tempBuffer.substring(37, 37 + 16));
                    // kb and kl are multiplied by 1000000 before being stored, so 0.000003 becomes
                    // 3, and the record also switches the height model to TGO.
                    kb = MyDoubleParse(tempBuffer.substring(53, 53 + 16)) * 1000000;
                    kl = MyDoubleParse(tempBuffer.substring(69, 69 + 16)) * 1000000;
                    curDatum.setHeightModel(HighEnum.TGO.getValue());
                    curDatum.THPs.setE0(E0);
                    curDatum.THPs.setN0(N0);
                    curDatum.THPs.setH0(H0);
                    curDatum.THPs.setKb(kb);
                    curDatum.THPs.setKl(kl);
                }
            }
            // Reached at end of file or after an unsupported 64TM projection; in both cases the
            // datum built so far is returned.
            mBufFile.close();
            return curDatum;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    ///	 <summary>
    ///	 读取椭球参数文件
    ///	 </summary>
    ///	 <param name="FileName">椭球参数文件路径</param>
    public static ZHDEllipser[] ReadEllipses(String FileName, Boolean OrderByName) {
        // Reads a comma-separated ellipsoid file whose first line is a header. It returns one
        // ZHDEllipser per accepted line, with the trimmed name, A from the third field and F from
        // the fourth. OrderByName true takes the name from the first field and false from the
        // second. An empty file gives a zero-length array, and an IOException prints its stack
        // trace and returns null.
        ZHDEllipser[] localEllips = null;
        ZHDEllipser[] gEll = null;
        ZHDEllipser ell = null;
        String tempBuffer;
        ArrayList<ZHDEllipser> tempEll = new ArrayList<ZHDEllipser>();
        BufferedReader mBufFile_Ellipser;
        int SubIndex = 0;
        int subStart = 0, len = 0, i = 0;
        try {
            mBufFile_Ellipser = new BufferedReader(new FileReader(FileName));
            try {
                // This read discards the header line before the loop reads data lines.
                tempBuffer = mBufFile_Ellipser.readLine();
                while ((tempBuffer = mBufFile_Ellipser.readLine()) != null) {
                    String strs[] = new String[5];
                    len = tempBuffer.length();
                    SubIndex = 0;
                    subStart = 0;
                    // Scanning starts at index 1, so a separator in the first character is not
                    // treated as one. Text after the last comma or CR is stored as the next field,
                    // so "WGS84,WGS 84,6378137,298.257223563" fills strs[0..3] with or without a
                    // trailing comma.
                    for (i = 1; i < len; i++) {
                        //如果是逗号，则认为是分隔符
                        if ((tempBuffer.charAt(i) == ',') || (tempBuffer.charAt(i) == (char) 0x0d)) {
                            // At most five fields are kept. For "a,b,c,d,e,f" the fifth
                            // comma-delimited slot takes "e", no slot is left for the tail, and
                            // "f" is dropped.
                            if (SubIndex >= strs.length)
                                break;
                            strs[SubIndex] = tempBuffer.substring(subStart, i);
                            subStart = i + 1;
                            SubIndex++;
                        }
                    }
                    // The trailing field is stored only while a slot remains and characters follow
                    // the last separator, so "a,b," leaves strs[2] null.
                    if (SubIndex < strs.length && subStart < len)
                        strs[SubIndex] = tempBuffer.substring(subStart);
                    // A line with fewer fields leaves strs[0] or strs[1] null, and such a line is
                    // skipped.
                    if (strs[OrderByName ? 0 : 1] == null)
                        continue;
                    ell = new ZHDEllipser();
                    if (OrderByName) {
                        ell.setName(strs[0].trim());
                    } else {
                        ell.setName(strs[1].trim());
                    }
                    // A missing third or fourth field reaches MyDoubleParse as null and becomes 0,
                    // so the line "n1,n2" yields an ellipsoid with A and F both 0.
                    ell.setA(MyDoubleParse(strs[2]));
                    ell.setF(MyDoubleParse(strs[3]));
                    tempEll.add(ell);
                }
            } finally {
                // The finally block closes the file whether the loop ends normally or through an
                // exception.
                mBufFile_Ellipser.close();
            }
            gEll = new ZHDEllipser[tempEll.size()];
            localEllips = new ZHDEllipser[tempEll.size()];
            // The returned array holds new ZHDEllipser objects that carry only name, A and F, so
            // its entries share no objects with the parsing list.
            for (i = 0; i < localEllips.length; i++) {
                localEllips[i] = new ZHDEllipser();
                localEllips[i].setName(tempEll.get(i).getName());
                localEllips[i].setA(tempEll.get(i).getA());
                localEllips[i].setF(tempEll.get(i).getF());
            }
            return localEllips;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


}
