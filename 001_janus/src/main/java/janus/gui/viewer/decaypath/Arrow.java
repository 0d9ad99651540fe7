/*
 * Builds and paints a straight arrow from point a to tip b: a shaft of the given width ending in a
 * head whose back edges can be swept toward the tip. buildArrowShape computes the seven-corner
 * outline, and paintArrow fills it with the graphics' current paint and can also outline it.
 */
package janus.gui.viewer.decaypath;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Arrow
{

    public static void paintArrow(final Graphics2D g,
                                  final Point2D a, final Point2D b,
                                  final double width,
                                  final double arrowSize,
                                  final double arrowWidth,
                                  final double arrowSharpness,
                                  final Paint outlinePaint, final Stroke outlineStroke)
    {
        Shape sh=buildArrowShape(a,b,width,arrowSize,arrowWidth,arrowSharpness);
        // Fills with whatever paint the caller set. The outline is drawn only when both outline
        // paint and stroke are given, and the caller's paint and stroke are restored afterwards.
        g.fill(sh);
        if (outlinePaint!=null&&outlineStroke!=null) {
            Paint  oldPaint =g.getPaint();
            Stroke oldStroke=g.getStroke();
            g.setPaint(outlinePaint);
            g.setStroke(outlineStroke);
            g.draw(sh);
            g.setPaint(oldPaint);
            g.setStroke(oldStroke);        
        }
    }

    /**
     * a and b must differ, since the unit vector divides by their distance. arrowSize, the slanted
     * head edge from tip to barb, must be at least arrowWidth/2 for dCB to be real. Example: a
     * (0,0), b (100,0), width 4, arrowSize 13, arrowWidth 10, sharpness 0.5 gives dCB 12, C
     * (88,0), D (94,0), E (88,5), I (0,2) and G (91.6,2).
     */
    public static Shape buildArrowShape(final Point2D a, final Point2D b,
                                        final double width,
                                        final double arrowSize,
                                        final double arrowWidth,
                                        final double arrowSharpness)
    {
        double ax,ay,bx,by;
        double cx,cy,dx,dy;
        double ix,iy,jx,jy;
        double ex,ey,fx,fy,gx,gy,hx,hy;
        double dAB,dCB,dCD;
        double va,vc;

        ax=a.getX();
        ay=a.getY();
        bx=b.getX();
        by=b.getY();
        dAB=Math.sqrt((bx-ax)*(bx-ax)+(by-ay)*(by-ay));

        // calc coord of AB unit vector
        double ux,uy;
        ux=(bx-ax)/dAB;
        uy=(by-ay)/dAB;

        // calc coord of C
        dCB=Math.sqrt(arrowSize*arrowSize-(arrowWidth/2)*(arrowWidth/2));
        cx=bx-ux*dCB;
        cy=by-uy*dCB;

        // calc coord of D
        dCD=dCB*arrowSharpness;
        // arrowSharpness 0 puts D on C, giving a flat head back; larger values move D toward the
        // tip and sweep the back edges forward.
        dx=cx+ux*dCD;
        dy=cy+uy*dCD;

        // calc coord of I and J
        ix=ax-uy*width/2;
        iy=ay+ux*width/2;
        jx=ax+uy*width/2;
        jy=ay-ux*width/2;

        // calc coord of E and F
        ex=cx-uy*arrowWidth/2;
        ey=cy+ux*arrowWidth/2;
        fx=cx+uy*arrowWidth/2;
        fy=cy-ux*arrowWidth/2;

        // calc coord of G
        va= - ( iy*ex -iy*dx -dy*ex -ey*ix +ey*dx +dy*ix )
                / ( -ux*ey +ux*dy +ex*uy -dx*uy );
        gx=ix+va*ux;
        gy=iy+va*uy;

        // calc coord of H
        vc= - ( jy*fx -jy*dx -dy*fx -fy*jx +fy*dx +dy*jx )
                / ( -ux*fy +ux*dy +uy*fx -dx*uy );
        hx=jx+vc*ux;
        hy=jy+vc*uy;

        // build final GeneralPath
        GeneralPath gp=new GeneralPath();
        gp.moveTo((float)ix,(float)iy);
        gp.lineTo((float)gx,(float)gy);
        gp.lineTo((float)ex,(float)ey);
        gp.lineTo((float)bx,(float)by);
        gp.lineTo((float)fx,(float)fy);
        gp.lineTo((float)hx,(float)hy);
        gp.lineTo((float)jx,(float)jy);
        gp.closePath();

        return (Shape)gp;
    }

}
