/*
 * Pairs a size text field with an "HS" checkbox that switches the text between a raw byte count
 * and a G/M/K/b form. The size field holds the last parsed value. Toggling the box parses the
 * current text under the old format, flips the flag, then redraws the text. Both formatting and
 * parsing use the static b_in_kb, which starts at 1024. getBytesInKb can replace it with a value
 * from the server, and that change applies to every instance and to every later call.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Текстовое поле с возможностью задания размера в человеческом виде */
public class HSTextField extends JPanel
{
   /** Поле с размером */
   private JTextField jSize;
   /** Кнопка выбора формата отображения размера */
   private JCheckBox  jFormat;
   /** размер */
   private long size;
   /** Человеческий формат?*/
   private boolean    format;

   /** Конструктор */
   public HSTextField(long _size, boolean _format)
   {
      // The text starts as the raw number and is redrawn in human form only when _format is true.
      size = _size;
      format = _format;

      jSize    = new JTextField(""+size);
      jFormat  = new JCheckBox("HS", format);

      jFormat.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
             // Parsing runs before the flag flips, so it reads the text under the format it was
             // written in; on failure size keeps whatever parseSize had set before throwing, which
             // can be 0.
             try
             { size = parseSize(); }
             catch (Exception ex)
             { }
             format = !format;
             jSize.setText(formatSize());
          }
       });

      if(_format)
         jSize.setText(formatSize());

      // The text field spans four grid columns with weight 4, and the checkbox takes the rest of
      // the row with weight 1.
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1;
      gbc.insets  = new Insets(0, 0, 0, 0);
      setLayout(gbl);
      gbc.weightx = 4; gbc.gridwidth = 4;
      gbl.setConstraints(jSize, gbc);
      add(jSize);

      gbc.weightx = 1; gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbl.setConstraints(jFormat, gbc);
      add(jFormat);
   }

   /**
    * Splits the value into G, M, K and byte parts and prints only the nonzero ones. With 1024,
    * 1049600 gives 1 M (1048576) plus 1 K, producing "1M 1K", and 1073741825 gives "1G 1b".
    */
   public static String formatHSize(long size)
   {
      long gb = size / (b_in_kb*b_in_kb*b_in_kb);
      long mb = size%(b_in_kb*b_in_kb*b_in_kb) / (b_in_kb*b_in_kb);
      long kb = size%(b_in_kb*b_in_kb) / b_in_kb;
      long b  = size%b_in_kb;
      String s = new String();
      if(gb != 0)
      { s = ""+gb+"G"; }
      if(mb != 0)
      {
          if(gb != 0)
             s = s + " "+mb+"M";
          else
             s = s + mb+"M";
      }
      if(kb != 0)
      {
         if(gb == 0 && mb == 0)
            s = s + kb+"K";
         else
            s = s + " "+kb+"K";
      }
      if(b != 0)
      {
         if(gb == 0 && mb == 0 && kb == 0)
            s = s + b+"b";
         else
            s = s + " "+b+"b";
      }
      // Only a size of 0 leaves every part zero, and it prints as "0".
      if(s.length() == 0)
        s = "0";
      return s;
   }

   /** Форматировать размер */
   private String formatSize()
   {
      if(!format)
         return ""+size;
      return formatHSize(size);
   }

   /**
    * A plain integer is accepted in either mode. Otherwise, in HS mode, optional G, M, K and b
    * tokens are consumed in that fixed order, so "1G 2M" gives 1073741824 + 2097152 = 1075838976.
    * As a side effect it also stores the result in size.
    */
   public long parseSize() throws Exception
   {
      // Resetting size here lets the unit stages below add onto zero.
      size = 0;
      boolean parsed = false;
      try
      {
         size = Long.parseLong(jSize.getText());
         parsed = true;
      }
      catch(Exception ex)
      { if(!format) throw new Exception("Error size format"); }
      if(parsed == true)
         return size;
      String s = jSize.getText().trim();
      // A token ends at the first space; if there is no space and the text ends in G, the whole
      // text is the token.
      int k = s.indexOf(" ");
      if(k == -1)
         if(s.charAt(s.length()-1) == 'G')
            k = s.length();
      if(k != -1)
      {
         String part = s.substring(0, k).trim();
         if(part.charAt(k-1) == 'G')
         {
            long gb = 0;
            try
            {
               gb = Long.parseLong(part.substring(0, k-1).trim());
            }
            catch(Exception ex)
            { throw new Exception("Error size format: error in Gb"); }
            // A consumed token is cut from s, and the trimmed rest is passed to the next unit
            // stage.
            size = gb * b_in_kb*b_in_kb*b_in_kb;
            if(k == s.length())
               s = "";
            else
               s = s.substring(k).trim();
         }
      }
      if(s.length() == 0)
         return size;
      k = s.indexOf(" ");
      if(k == -1)
        if(s.charAt(s.length()-1) == 'M')
            k = s.length();

      if(k != -1)
      {
         String part = s.substring(0, k).trim();
         if(part.charAt(k-1) == 'M')
         {
            long mb = 0;
            try
            {
               mb = Long.parseLong(part.substring(0, k-1).trim());
            }
            catch(Exception ex)
            { throw new Exception("Error size format: error in Mb"); }
            size += mb * b_in_kb*b_in_kb;
            if(k == s.length())
               s = "";
            else
               s = s.substring(k).trim();
         }
      }
      if(s.length() == 0)
         return size;
      k = s.indexOf(" ");
      if(k == -1)
         if(s.charAt(s.length()-1) == 'K')
            k = s.length();

      if(k != -1)
      {
         String part = s.substring(0, k).trim();
         if(part.charAt(k-1) == 'K')
         {
            long kb = 0;
            try
            { kb = Long.parseLong(part.substring(0, k-1).trim()); }
            catch(Exception ex)
            { throw new Exception("Error size format: error in Kb"); }
            size += kb * b_in_kb;
            if(k == s.length())
               s = "";
            else
               s = s.substring(k).trim();
         }
      }
      if(s.length() == 0)
         return size;
      // At this last stage any remaining token must end in 'b' to be consumed.
      k = s.indexOf(" ");
      if(k == -1)
         if(s.length() != 0)
            k = s.length();

      if(k != -1)
      {
         String part = s.substring(0, k).trim();
         if(part.charAt(k-1) == 'b')
         {
            long b = 0;
            try
            { b = Long.parseLong(part.substring(0, k-1).trim()); }
            catch(Exception ex)
            { throw new Exception("Error size format: error in bytes"); }
            size += b;
            if(k == s.length())
               s = "";
            else
               s = s.substring(k).trim();
         }
      }
      // Any text still left means a unit is out of order or unknown. For example, "2K 1M" skips
      // the G and M stages, consumes 2K, and is left with "1M", so it throws.
      if(s.length() == 0)
         ;
      else
         throw new Exception("Error size format");
System.out.println("size="+size+" s="+s);
      return size;
   }

   /**
    * Returns the text as typed, without parsing or checking it.
    */
   public String getString()
   { return jSize.getText(); }

   /**
    * Static, so a value loaded by getBytesInKb is shared by all fields and by formatHSize.
    */
   private static int b_in_kb = 1024;
   private void D(String s)
   {System.out.println(s); }

   /**
    * Asks the server for its bytes-per-kilobyte value and stores it. On any exception it logs the
    * error and falls back to 1024, then returns the value now in use.
    */
   public static int getBytesInKb(URFAClient urfa, Logger log)
   {
      try
      {
       urfa.call(FuncID.get_bytes_in_kb);
       b_in_kb = urfa.getInt();
       // end_call closes the exchange after its single int has been read.
       urfa.end_call(); // ВСЕ!!!
      }
      catch (Exception ex)
      {
        log.log(0, "Error upload 'bytes in kb'");
        b_in_kb = 1024;
      }
      return b_in_kb;
   }

}
