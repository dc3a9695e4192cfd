// Part of the stand-in for the app's backend (see YyhlServer): draws an image-check code as a PNG,
// as the backend's /imageService/getValidateCode serves it. Runs on the plain JVM (java.awt).
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Renders a check code into a 120 by 44 RGB image: a pale background, six random noise lines, then
 * each character in a random dark colour, encoded as PNG bytes.
 */
final class Captcha {

    static byte[] png(String code, Random random) {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(240, 240, 235));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setStroke(new BasicStroke(1.5f));
        // Noise channels stay below 200, so every line shows against the 240-level background.
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        // Each character gets a 26-pixel slot plus up to 4 pixels of horizontal and 5 of vertical
        // jitter; the fourth starts by x 92, and a fifth would start at x 114 or more and be
        // clipped.
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26 + random.nextInt(5), 32 + random.nextInt(6));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // The stream is in memory, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
