package com.evtaro.utmadmin.misc;

import com.evtaro.utmadmin.Logger;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;

/**
 * Prints the content of an editor pane in the given page format; constructing it starts the job.
 * The pane is scaled down to the page width and cut into pages of the page height.
 */
public class PrintFromEditorPane implements Printable {
	private JEditorPane pane;

	public PrintFromEditorPane(JEditorPane pane, PageFormat pf) {
		this.pane = pane;
		// A pane that was never shown has no size yet; it is laid out at its preferred size.
		if (pane.getWidth() == 0)
			pane.setSize(pane.getPreferredSize());
		PrinterJob job = PrinterJob.getPrinterJob();
		// validatePage() returns the format adjusted to the printer's imageable area.
		job.setPrintable(this, job.validatePage(pf));
		// If the dialog is cancelled, nothing is printed.
		if (!job.printDialog())
			return;
		try {
			job.print();
		} catch (PrinterException ex) {
			ex.printStackTrace();
			new Logger(null).log(0, ex.getMessage());
		}
	}

	public int print(Graphics g, PageFormat pf, int page) {
		// The scale is capped at 1, so narrow panes are never enlarged. A 468-point width and a
		// 936-pixel pane give 0.5.
		double scale = Math.min(1.0, pf.getImageableWidth() / pane.getWidth());
		double page_height = pf.getImageableHeight() / scale;
		// Once a page would start at or below the pane's bottom edge, the job ends.
		if (page * page_height >= pane.getHeight())
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.scale(scale, scale);
		// Shifts the pane up so this page's slice sits at the top, and the clip keeps the next
		// slice off the page.
		g2.translate(0, -page * page_height);
		g2.clipRect(0, (int) (page * page_height), pane.getWidth(), (int) Math.ceil(page_height));
		pane.printAll(g2);
		return PAGE_EXISTS;
	}
}
