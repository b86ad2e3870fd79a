/*
 * Loads a figure's attributes from an archive. After the base look attributes it reads a figure
 * type number and turns it into a shape model through MakeFigureModel. It then reads the rotation
 * angle, the vertical alignment and the formatted-text RTF path, plus a XAML block for newer data.
 * Last, it hands the archive to the shape model so it can read its own data. Nothing is read or
 * written when the archive is storing, and each value is taken by position, so the read order must
 * match the archive's field order exactly.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topebookatom.components.Figure.ArrowHorzFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.ArrowVertFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.CrossFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.EllipseFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.FigureModelBase;
import com.bralador.pqbos.topebookatom.components.Figure.FreeFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.PentagonFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.RightTriangleFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.RoundSquareFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.SquareFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.StarFigureModel;
import com.bralador.pqbos.topebookatom.components.Figure.TriangleFigureModel;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookFigureAttrib extends LookAttrib {
    private int m_nVerticalAlign;
    /**
     * Holds the path returned by the RTF loader; it stays empty until serialize loads a figure.
     */
    private String strRTFpath = ""; // RTFpath 형태를 가질 멤버변수
    private int m_FigureType;
    private double m_dRotateAngle;
    private double m_dRotateCenterX;
    private double m_dRotateCenterY;
    /**
     * Shape model built from m_FigureType during load; null before any load.
     */
    private FigureModelBase m_figureModelBase;

    public String getRTFpath() {
        return strRTFpath;
    }

    public FigureModelBase getFigureModelBase() {
        return m_figureModelBase;
    }

    public int FigureType() {
        return m_FigureType;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        ar.getVersion("__CAttrib");
        // The EBook attribute version decides below whether a XAML block follows the RTF data:
        // version 103 or higher reads it, version 102 skips it.
        int nEBookVersion = ar.getVersion("__CEBookAttrib");

        if (!ar.isStored()) {
            m_FigureType = ar.toInt();
            // The model must exist before its own serialize call at the end of loading, so it is
            // built as soon as the type is read.
            m_figureModelBase = MakeFigureModel(m_FigureType);
            // The angle is stored in the archive as an int and widened to double here;
            // getRotateAngle converts it back to int.
            m_dRotateAngle = ar.toInt();

            m_nVerticalAlign = ar.toInt();

            // [RTF] RTFPath 경로를 받아옴( serialize Load 시 )
            strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, this.getProperVar());

            if (103 <= nEBookVersion) {
                FormattedTextSerializeHelper.SerializeLoadXaml(ar, this.getProperVar());
            }
            // The shape's own fields come last in the stream, after the text blocks.
            m_figureModelBase.serialize(ar);
        }
    }

    public int getRotateAngle() {
        return TypeX.toInt(m_dRotateAngle);
    }

    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    /**
     * Maps a figure type number to a new shape model. Types 0 and 1 both give a square, 9 to 12 a
     * speech balloon, 13, 14 and 17 a horizontal arrow, 15, 16 and 18 a vertical arrow, and 19 and
     * 20 a free figure. Those grouped models and the free figure receive the type number itself.
     * Any number outside 0 to 20 returns null.
     */
    public FigureModelBase MakeFigureModel(int figureType) {
        FigureModelBase FigureModel = null;
        switch (figureType) {
            case 0:
            case 1:
                FigureModel = new SquareFigureModel();
                break;

            case 2:
                FigureModel = new RoundSquareFigureModel();
                break;

            case 3:
                FigureModel = new EllipseFigureModel();
                break;

            case 4:
                FigureModel = new TriangleFigureModel();
                break;

            case 5:
                FigureModel = new RightTriangleFigureModel();
                break;

            case 6:
                FigureModel = new PentagonFigureModel();
                break;

            case 7:
                FigureModel = new StarFigureModel();
                break;

            case 8:
                FigureModel = new CrossFigureModel();
                break;

            case 9:
            case 10:
            case 11:
            case 12:
                FigureModel = new SpeechBalloonFigureModel(figureType);
                break;

            case 13:
            case 14:
            case 17:
                FigureModel = new ArrowHorzFigureModel(figureType);
                break;

            case 15:
            case 16:
            case 18:
                FigureModel = new ArrowVertFigureModel(figureType);
                break;

            case 19:
                FigureModel = new FreeFigureModel(figureType);
                break;

            case 20:
                FigureModel = new FreeFigureModel(figureType);
                break;

            default:
                break;
        }

        return FigureModel;
    }
}
