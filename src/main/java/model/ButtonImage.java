/*
 * Loads an image from the classpath and paints it as a clickable button, with optional text over
 * it. Hit testing uses a fixed 24 by 24 square whose corner is wherever draw last painted the
 * button, so draw must run before the mouse methods give useful answers; before that the square
 * sits at (0,0). isUp is the shared pressed state that mouseUp overwrites and mouseToogle and
 * setToogle flip or force.
 */
package model;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class ButtonImage implements Constantes {

	private InputStream urlImage;
	private Image image;
	public String text;
	private Boolean isUp;
	private Boolean isClicked;
	public Boolean isToogle;
	private Font fonte;
	private int x, y;

	/**
	 * pathImage is resolved relative to this class by getResourceAsStream; a missing resource just
	 * leaves image null with no message, while a read failure prints the trace and shows a dialog
	 * built from the bundle keys image_not_found_error and error_title.
	 */
	public ButtonImage(ResourceBundle messages, String pathImage) {
		text = "";
		fonte = new Font(FONTE, Font.BOLD, TAMFONTE);
		isUp = false;
		try {
			urlImage = this.getClass().getResourceAsStream(pathImage);
			// Le arquivo de imagem

			if (urlImage != null) {
				image = ImageIO.read(urlImage);
				urlImage.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, messages.getString("image_not_found_error") + " (" + e.toString() + ")",
					messages.getString("error_title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Stores x and y as the hit area origin for later mouse calls; the text baseline is offset by
	 * (7,16), so a button drawn at (100,50) starts its text at (107,66).
	 */
	public void draw(Graphics2D g, int x, int y) {
		g.setFont(fonte);
		this.x = x;
		this.y = y;
		g.drawImage(image, x, y, null);
		if (text != null && text != "") {
			g.drawString(text, x + 7, y + 16);
		}
	}

	public Boolean mouseUp(MouseEvent event) {
		// Bounds are inclusive, so a button at x=100 reacts from 100 through 124.
		isUp = event.getX() >= x && event.getX() <= x + 24 && event.getY() >= y && event.getY() <= y + 24;
		return isUp;
	}

	public Boolean mouseUp(Posicao event) {
		isUp = event.x >= x && event.x <= x + 24 && event.y >= y && event.y <= y + 24;
		return isUp;
	}

	public Boolean mouseClick(MouseEvent event) {
		isClicked = event.getX() >= x && event.getX() <= x + 24 && event.getY() >= y && event.getY() <= y + 24;
		return isClicked;
	}

	/**
	 * Flips isUp only when the click lands inside the square; a click outside leaves isUp
	 * unchanged and returns it as is.
	 */
	public Boolean mouseToogle(MouseEvent event) {
		isToogle = event.getX() >= x && event.getX() <= x + 24 && event.getY() >= y && event.getY() <= y + 24;

		if (isToogle) {
			if (isUp) {
				isUp = false;
			} else {
				isUp = true;
			}
		}

		return isUp;
	}
	
	/**
	 * Forces both flags to the same value, overriding whatever state mouseToogle left.
	 */
	public void setToogle(Boolean b) {
		isToogle = b;
		isUp = b;
	}
}
