package imageexport;

import config.ARVisConfig;
import config.RunningMode;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Writes the current drawing of a JUNG viewer to a PNG or JPEG file chosen by the path's
 * extension.
 */
public class ImageExport {
    private String path;
    VisualizationViewer<Integer, Integer> vv;

    /**
     * Creates an image exporter that saves an image of
     * <code>vv</code> to file <code>path</code>.
     *
     * @param path file to export the graph to
     */
    public ImageExport(String path, VisualizationViewer<Integer, Integer> vv) {
        this.path = path;
        this.vv = vv;
    }

    public void export() {
        // The extension is compared in lower case, so ".PNG" counts as ".png". Any other
        // extension, including ".jpeg", makes export do nothing at all.
        if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg")) {
            // The image takes the layout size, not the on-screen size of the viewer, so parts
            // drawn outside the layout bounds are clipped.
            Dimension d = vv.getGraphLayout().getSize();

            // Create the offscreen buffer and get the graphics context
            BufferedImage bi = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_BGR);

            Graphics2D g = bi.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, d.width, d.height);

            // Paint the viewer on a white background, then restore its own background
            Color oldBackGroundColor = vv.getBackground();
            vv.setBackground(Color.white);
            vv.paint(g);
            // The viewer's own background must be put back, or the on-screen view would stay white
            // after every export.
            vv.setBackground(oldBackGroundColor);

            // Output the buffer to a file in png or jpeg format
            try {
                if (path.toLowerCase().endsWith(".png")) {
                    ImageIO.write(bi, "png", new File(path));
                } else if (path.toLowerCase().endsWith(".jpg")) {
                    ImageIO.write(bi, "jpeg", new File(path));

                }

                // In plugin mode the host reads this exact "savedImage=" line from standard output
                // to find the written file.
                if (ARVisConfig.getInstance().getRunningMode() == RunningMode.PLUGIN_SOLRERO) {
                    System.out.println("savedImage=" + path);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
