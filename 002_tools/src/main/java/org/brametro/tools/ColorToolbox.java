package org.brametro.tools;

import java.awt.Color;
import java.util.Arrays;

/** Toolbox for color manipulation
*/
public class ColorToolbox
{
private ColorToolbox()
{
}

/**
 * Two lowercase hex digits per channel, with alpha ignored: Color(10,255,0) gives "#0aff00".
 */
public static String code(Color c)
{
String redStr=Integer.toHexString(c.getRed());
if (redStr.length()==1) redStr="0"+redStr;
String greenStr=Integer.toHexString(c.getGreen());
if (greenStr.length()==1) greenStr="0"+greenStr;
String blueStr=Integer.toHexString(c.getBlue());
if (blueStr.length()==1) blueStr="0"+blueStr;
return "#"+redStr+greenStr+blueStr;
}

/**
 * Euclidean RGB distance scaled to 0..1 by sqrt(3); black to white gives 1.
 */
public static double computeVariation(Color c1,Color c2)
{
double r1=c1.getRed()/255.;
double r2=c2.getRed()/255.;
double g1=c1.getGreen()/255.;
double g2=c2.getGreen()/255.;
double b1=c1.getBlue()/255.;
double b2=c2.getBlue()/255.;
return Math.sqrt( (r2-r1)*(r2-r1) + (g2-g1)*(g2-g1) + (b2-b1)*(b2-b1) ) / Math.sqrt(3.);
}


/**
* Return a contrast color for the input color : white for a dark input color, black for a clear one.
*/
public static Color getContrastColor(Color background)
{
return getContrastColor(background,false);
}

/**
* Return a contrast color for the input color : white for a dark input color, black for a clear one.
* @param soften : if true, use a softer contrast : gray instead of white or black
*/
public static Color getContrastColor(Color background,boolean soften)
{
if (background==null) return null;
// Weighted luma: pure red gives 0.30, below 0.5, so white is returned.
float bnw=0.30f*(background.getRed()/255f) + 0.59f*(background.getGreen()/255f) + 0.11f*(background.getBlue()/255f);
if (bnw<0.5f) 
    return soften ? Color.lightGray : Color.white;
else
    return soften ? Color.darkGray : Color.black;
}


/** A light, grayed version of the color (blended towards a near-white gray)
*/
public static Color getGrayColor(Color c)
{
int r=c.getRed();
int g=c.getGreen();
int b=c.getBlue();
int gray=250;
// Moves each channel two thirds of the way toward 250: a channel of 0 becomes 166, and 255 becomes
// 251.
int r1=(r+2*gray)/3;
int g1=(g+2*gray)/3;
int b1=(b+2*gray)/3;
Color result=new Color(r1,g1,b1);
return result;
}

public static Color rgbGradient(double min,Color minColor,double max,Color maxColor,double value)
{
return rgbGradient(new double[] { min,max },new Color[] { minColor,maxColor },Color.GRAY,value,false);
}

public static Color rgbGradient(double min,Color minColor,double max,Color maxColor,double value,boolean logScale)
{
return rgbGradient(new double[] { min,max },new Color[] { minColor,maxColor },Color.GRAY,value,logScale);
}



/** Compute the color value along an arbitrary number of bounds points 
* where color is defined
*/
public static Color rgbGradient(double[] bounds,Color[] colors,Color nanColor,double value,boolean logScale)
{
// Bounds must be ascending, as Arrays.binarySearch needs, and pair one to one with colors. Values
// outside the range take the end colors.
if (bounds.length<2) throw new IllegalArgumentException("At least two bounds required");
if (bounds.length!=colors.length) throw new IllegalArgumentException("Bounds/Colors arrays length mismatch");

if (Double.isNaN(value)) return nanColor;
if (value<=bounds[0]) return colors[0];
if (value>=bounds[bounds.length-1]) return colors[bounds.length-1];
// bounds[0]<value<bounds[length-1]
double min,max;
Color minColor,maxColor;
// Retrieve interval in which value is contained. Interpolation is made between min and max
// Extreme cases have been tested earlier
if (bounds.length>2)
    {
    // An exact hit at iBound leaves iBound+1 valid because value is below the last bound.
    // Otherwise the insertion point is at least 1 because value exceeds bounds[0].
    int iBound=Arrays.binarySearch(bounds,value);
    // if found (iBound>=0) the min point should be bounds[iBound] and minColor[iBound]
    if (iBound>=0)
        {
        min=bounds[iBound];
        max=bounds[iBound+1];
        minColor=colors[iBound];
        maxColor=colors[iBound+1];
        }
    else
        {
        // -iBound-1 is the index of the first greater element.
        min=bounds[-iBound-2];
        max=bounds[-iBound-1];
        minColor=colors[-iBound-2];
        maxColor=colors[-iBound-1];
        }
    }
else
    {
    min=bounds[0];
    max=bounds[1];
    minColor=colors[0];
    maxColor=colors[1];
    }
float k;
if (logScale)
    k=(float)( (Math.log(value)-Math.log(min))/(Math.log(max)-Math.log(min)) );
else
    k=(float)((value-min)/(max-min));

float[] minComponents=minColor.getRGBColorComponents(null);
float[] maxComponents=maxColor.getRGBColorComponents(null);
float[] resultComponents=new float[3];
for(int i=0;i<3;i++)
    resultComponents[i]=minComponents[i]*(1.f-k)+maxComponents[i]*k;
// Alpha is not interpolated, so the result is opaque.
Color result=new Color(resultComponents[0],resultComponents[1],resultComponents[2]);
return result;
}

public static String toHTMLString(Color c) {
    String r=Integer.toHexString(c.getRed()); 
    String g=Integer.toHexString(c.getGreen()); 
    String b=Integer.toHexString(c.getBlue()); 
    StringBuffer sb=new StringBuffer();
    sb.append("#");
    if (r.length()<=1) sb.append("0");
    sb.append(r);
    if (g.length()<=1) sb.append("0");
    sb.append(g);
    if (b.length()<=1) sb.append("0");
    sb.append(b);
    return sb.toString();
    }

}
