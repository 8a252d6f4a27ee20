/*
 * Starts the program as main does, with Derby in a temporary folder, and drives the main window's
 * own actions on the event thread; a message the window shows is closed and its text returned.
 */
package calriLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class calriLinViewTest {

    /**
     * The one main view every test drives; tests share it and the same database, so clients,
     * invoices and settings left by one test are still there in the next.
     */
    static calriLinView v;
    /**
     * Result of the last action run by komunikat, read by the caller after the message text has
     * been returned; bez reads it right after komunikat sets it.
     */
    static Object wynik;

    @BeforeClass
    public static void uruchom() throws Exception {
        // Must be set before launch so that embedded Derby creates its database in a new empty
        // folder on each run, not in the working directory.
        System.setProperty("derby.system.home", Files.createTempDirectory("calriLinDB").toString());
        calriLinApp.launch(calriLinApp.class, new String[0]);
        // An empty task on the event thread returns only after the events already queued before it
        // have run, so the window is built before the main view is read below.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> v = (calriLinView) calriLinApp.getApplication().getMainView());
    }

    /** Runs the action on the event thread; returns the text of the message it showed, or null. */
    static String komunikat(Callable<?> akcja) throws Exception {
        // Wrapping the action lets the test thread poll for its end and get its result or its
        // exception from get, including a failed assertion made inside the lambda.
        FutureTask<Object> zadanie = new FutureTask<>(akcja::call);
        SwingUtilities.invokeLater(zadanie);
        String tekst = null;
        long koniec = System.currentTimeMillis() + 20000;
        while (!zadanie.isDone()) {
            // A modal message blocks the action inside the event thread, so this polling thread
            // finds the showing dialog, reads the JOptionPane at position 0 of its content pane
            // and disposes it to let the action go on; if several appear, only the last text is
            // kept.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    tekst = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    SwingUtilities.invokeAndWait(w::dispose);
                }
            }
            // After 20 seconds the loop fails instead of waiting forever on an action that hangs
            // or a dialog that is not a JOptionPane.
            if (System.currentTimeMillis() > koniec) {
                fail("the action did not end");
            }
            Thread.sleep(20);
        }
        wynik = zadanie.get();
        return tekst;
    }

    /** Runs the action on the event thread, which must show no message, and returns its result. */
    static Object bez(Callable<?> akcja) throws Exception {
        assertNull(komunikat(akcja));
        return wynik;
    }

    /** A fresh EntityManager that reads from the database, not from the shared cache. */
    static EntityManager nowyEm() {
        // Evicting the whole second-level cache forces find to read the row that was actually
        // written to the database.
        v.em.getEntityManagerFactory().getCache().evictAll();
        return v.em.getEntityManagerFactory().createEntityManager();
    }

    static Klienci klient(String nazwa) throws Exception {
        return (Klienci) bez(() -> {
            // Showing a new empty Klienci puts the form in the state for adding a client, so
            // saving inserts rather than updates; the saved entity is then wybranyKlient.
            v.pokazKlienta(new Klienci());
            v.klientNazwa.setText(nazwa);
            assertTrue(v.zapiszKlienta());
            return v.wybranyKlient;
        });
    }

    /** A new invoice for a new client, shown in the form and not yet saved. */
    static void nowaFaktura(String klient) throws Exception {
        Klienci k = klient(klient);
        bez(() -> {
            v.nowaFaktura();
            v.klientFaktury.setSelectedItem(k);
            return null;
        });
    }

    /**
     * Saves the whole settings tab, so company fields typed earlier without saving are written
     * together with the numbering.
     */
    static void ustawNumeracje(String prefix, String ostatni, String sufix) throws Exception {
        bez(() -> {
            v.prefixNr.setText(prefix);
            v.ostatniNr.setText(ostatni);
            v.sufixNr.setText(sufix);
            return v.zapiszUstawienia();
        });
    }

    @Test
    public void startujeIZapisujeKlientaIFakture() throws Exception {
        JFrame okno = v.getFrame();
        assertTrue(okno.isShowing());
        assertNotNull(okno.getIconImage());
        assertEquals("Plik", okno.getJMenuBar().getMenu(0).getText());
        assertEquals(3, v.zakladki.getTabCount());
        assertEquals("Faktury", v.zakladki.getTitleAt(0));
        assertEquals("Klienci", v.zakladki.getTitleAt(1));
        assertEquals("Ustawienia", v.zakladki.getTitleAt(2));

        nowaFaktura("Start Sp. z o.o.");
        // The invoice was never saved, yet a fresh EntityManager finds it under its id afterwards,
        // so locking also stores it, with blokada set to T.
        assertEquals(true, bez(v::zablokuj));
        Faktury f = nowyEm().find(Faktury.class, v.biezaca.getId());
        assertEquals("Start Sp. z o.o.", f.getIdKlienta().getNazwa());
        assertEquals("T", f.getBlokada());
    }

    @Test
    public void klientZapisanyZmienionyIUsuniety() throws Exception {
        // A name of only spaces counts as missing: the message is shown and zapiszKlienta returns
        // false.
        assertEquals("Klient musi mieć nazwę.", komunikat(() -> {
            v.pokazKlienta(new Klienci());
            v.klientNazwa.setText("  ");
            return v.zapiszKlienta();
        }));
        assertEquals(false, wynik);

        Klienci k = klient("Kowalski");
        // The row index is taken from the view's list; column 0 of that row shows the client's
        // name.
        int wiersz = v.klienci.indexOf(k);
        assertEquals("Kowalski", v.klienciTabela.getValueAt(wiersz, 0));
        bez(() -> {
            // Selecting the row loads that client into the form, so changing the city and saving
            // updates the same record instead of adding a new one.
            v.klienciTabela.setRowSelectionInterval(wiersz, wiersz);
            v.klientMiasto.setText("Kraków");
            return v.zapiszKlienta();
        });
        assertEquals("Kraków", nowyEm().find(Klienci.class, k.getId()).getMiasto());
        assertEquals(true, bez(() -> {
            v.klienciTabela.setRowSelectionInterval(wiersz, wiersz);
            return v.usunKlienta();
        }));
        assertNull(nowyEm().find(Klienci.class, k.getId()));
        assertFalse(v.klienci.contains(k));
    }

    @Test
    public void klientZFakturaNieDajeSieUsunac() throws Exception {
        nowaFaktura("Nabywca z fakturą");
        Klienci k = (Klienci) v.klientFaktury.getSelectedItem();
        bez(v::zapiszFakture);
        // A client with a saved invoice is refused with a message; it stays both in the database
        // and in the view's list.
        assertEquals("Nie można usunąć klienta, na którego są wystawione faktury.", komunikat(() -> {
            v.pokazKlienta(k);
            return v.usunKlienta();
        }));
        assertEquals(false, wynik);
        assertNotNull(nowyEm().find(Klienci.class, k.getId()));
        assertTrue(v.klienci.contains(k));
    }

    @Test
    public void ustawieniaZapisaneIOdczytane() throws Exception {
        bez(() -> {
            v.firmaNazwa.setText("Moja Firma");
            v.firmaBank.setText("12 3456");
            v.wystawcaFaktury.setText("Jan Nowak");
            return null;
        });
        ustawNumeracje("A/", "41", "");
        // Settings live in one row with id 1; an empty suffix is stored as null.
        Ustawienia u = nowyEm().find(Ustawienia.class, 1);
        assertEquals("Moja Firma", u.getFirmaNazwa());
        assertEquals("12 3456", u.getFirmaBank());
        assertEquals("Jan Nowak", u.getWystawcaFaktury());
        assertEquals(Integer.valueOf(41), u.getOstatniNr());
        assertNull(u.getSufixNr());

        // A last number that is not an integer is rejected and the stored value stays 41; an empty
        // field later stores null.
        assertEquals("Ostatni numer musi być liczbą całkowitą.", komunikat(() -> {
            v.ostatniNr.setText("4x");
            return v.zapiszUstawienia();
        }));
        assertEquals(Integer.valueOf(41), nowyEm().find(Ustawienia.class, 1).getOstatniNr());
        ustawNumeracje("A/", "", "");
        assertNull(nowyEm().find(Ustawienia.class, 1).getOstatniNr());
    }

    @Test
    public void kolejneFakturyNumerowaneZUstawien() throws Exception {
        // With prefix FV/ and last number 7, the next invoice is shown as FV/8 plus the suffix,
        // and saving it writes 8 back as the last number, so the following invoice gets 9.
        ustawNumeracje("FV/", "7", "/2026");
        nowaFaktura("Numerowany");
        assertEquals("FV/8/2026", v.nr.getText());
        assertEquals(true, bez(v::zapiszFakture));
        assertEquals(Integer.valueOf(8), nowyEm().find(Ustawienia.class, 1).getOstatniNr());
        assertEquals("FV/8/2026", v.biezaca.getNr());
        nowaFaktura("Numerowany 2");
        assertEquals("FV/9/2026", v.nr.getText());
    }

    /**
     * Columns 2, 4 and 5 take the quantity, tax rate and unit price as text; the model converts
     * and recomputes columns 6 to 8.
     */
    static void pozycja(int wiersz, String ilosc, String stawka, String cena) throws Exception {
        bez(() -> {
            v.pozycjeModel.setValueAt(ilosc, wiersz, 2);
            v.pozycjeModel.setValueAt(stawka, wiersz, 4);
            v.pozycjeModel.setValueAt(cena, wiersz, 5);
            return null;
        });
    }

    @Test
    public void pozycjePrzeliczoneISumowanePoZapisie() throws Exception {
        nowaFaktura("Liczony");
        bez(() -> {
            v.dodajPozycje();
            v.dodajPozycje();
            return null;
        });
        pozycja(0, "3", "23", "100.00");
        // 3 times 100.00 gives 300.00, 23% of that is 69.00 and the sum is 369.00; the second row
        // gives 10.50, 0.84 and 11.34, so the amount due is 369.00 plus 11.34, that is 380.34.
        assertEquals(new BigDecimal("300.00"), v.pozycjeModel.getValueAt(0, 6));
        assertEquals(new BigDecimal("69.00"), v.pozycjeModel.getValueAt(0, 7));
        assertEquals(new BigDecimal("369.00"), v.pozycjeModel.getValueAt(0, 8));
        pozycja(1, "1", "8", "10.50");
        assertEquals(new BigDecimal("0.84"), v.pozycjeModel.getValueAt(1, 7));
        assertEquals("380.34", v.doZaplaty.getText());
        // Text that is not a number is reported and not stored: the cell keeps the Integer 3
        // entered before.
        assertEquals("To nie jest poprawna liczba: trzy", komunikat(() -> {
            v.pozycjeModel.setValueAt("trzy", 0, 2);
            return null;
        }));
        assertEquals(3, v.pozycjeModel.getValueAt(0, 2));

        assertEquals(true, bez(v::zapiszFakture));
        Faktury f = nowyEm().find(Faktury.class, v.biezaca.getId());
        assertEquals(new BigDecimal("380.34"), f.getDoZaplaty());
        assertEquals(2, f.getFakturyPozycjeList().size());

        // Deleting the saved invoice also removes its items from the database.
        assertEquals(true, bez(v::usunFakture));
        EntityManager em = nowyEm();
        assertNull(em.find(Faktury.class, f.getId()));
        assertNull(em.find(FakturyPozycje.class, f.getFakturyPozycjeList().get(0).getId()));
    }

    @Test
    public void pozycjaUsunietaWedlugIndeksu() throws Exception {
        nowaFaktura("Dwie pozycje");
        bez(() -> {
            v.dodajPozycje();
            v.dodajPozycje();
            // Column 0 holds the item description; removing index 1 must drop the second item and
            // keep the first.
            v.pozycjeModel.setValueAt("pierwsza", 0, 0);
            v.pozycjeModel.setValueAt("druga", 1, 0);
            v.usunPozycje(1);
            return null;
        });
        assertEquals(1, v.biezaca.getFakturyPozycjeList().size());
        assertEquals("pierwsza", v.biezaca.getFakturyPozycjeList().get(0).getOpisUslugi());
    }

    @Test
    public void zablokowanaFakturaOdmawiaZmian() throws Exception {
        nowaFaktura("Blokowany");
        bez(() -> {
            v.dodajPozycje();
            return null;
        });
        pozycja(0, "2", "23", "5.00");
        assertEquals(true, bez(v::zablokuj));
        assertFalse(v.nr.isEnabled());
        assertFalse(v.pozycjeModel.isCellEditable(0, 2));
        bez(() -> {
            // On a locked invoice the edit is ignored silently, with no message, and the quantity
            // stays 2; saving, deleting and adding an item are each refused with a message.
            v.pozycjeModel.setValueAt("9", 0, 2);
            return null;
        });
        assertEquals(2, v.pozycjeModel.getValueAt(0, 2));
        assertEquals("Faktura jest zablokowana.", komunikat(v::zapiszFakture));
        assertEquals("Faktura jest zablokowana.", komunikat(v::usunFakture));
        assertEquals("Faktura jest zablokowana.", komunikat(() -> {
            v.dodajPozycje();
            return null;
        }));
        assertEquals(1, v.biezaca.getFakturyPozycjeList().size());
        assertNotNull(nowyEm().find(Faktury.class, v.biezaca.getId()));
    }

    @Test
    public void zlaDataOdrzucona() throws Exception {
        nowaFaktura("Z datą");
        assertEquals("Nieprawidłowa data, wpisz ją jako rrrr-mm-dd.", komunikat(() -> {
            // An impossible month is rejected with a message before anything is stored, so the
            // invoice still has no id.
            v.dataWystaw.setText("2026-13-45");
            return v.zapiszFakture();
        }));
        assertEquals(false, wynik);
        assertNull(v.biezaca.getId());
    }

    @Test
    public void fakturaZapisanaJakoPng() throws Exception {
        assertEquals("Nie wybrano faktury.", komunikat(() -> {
            // With the form cleared there is no invoice to draw, and the save with a file chooser
            // stops with a message.
            v.wyczyscFakture();
            v.zapiszPngZWyborem();
            return null;
        }));
        nowaFaktura("Obrazkowy");
        bez(() -> {
            v.dodajPozycje();
            v.dodajPozycje();
            return null;
        });
        pozycja(0, "3", "23", "100.00");
        pozycja(1, "1", "8", "10.50");
        bez(v::zapiszFakture);
        File plik = Files.createTempFile("faktura", ".png").toFile();
        assertEquals(true, bez(() -> v.zapiszPng(plik)));
        BufferedImage obraz = ImageIO.read(plik);
        assertEquals(794, obraz.getWidth());
        assertEquals(1123, obraz.getHeight());
        boolean bialy = true;
        // The loops stop at the first pixel that is not opaque white, which proves that something
        // was drawn on the page.
        for (int x = 0; x < obraz.getWidth() && bialy; x++) {
            for (int y = 0; y < obraz.getHeight() && bialy; y++) {
                bialy = obraz.getRGB(x, y) == 0xFFFFFFFF;
            }
        }
        assertFalse(bialy);
        // A path inside a folder that does not exist cannot be written; zapiszPng reports it with
        // the full file path in the message.
        File zly = new File(plik.getParentFile(), "brak-katalogu/faktura.png");
        assertEquals("Nie można zapisać pliku " + zly + ".", komunikat(() -> v.zapiszPng(zly)));
    }

    @Test
    public void filtrPrzyjmujePngIKatalogi() throws Exception {
        ExtensionFileFilter filtr = new ExtensionFileFilter();
        // The extension is matched regardless of case, and folders are accepted so that the
        // chooser can still move between them.
        assertTrue(filtr.accept(new File("a.PNG")));
        assertTrue(filtr.accept(Files.createTempDirectory("katalog").toFile()));
        assertFalse(filtr.accept(new File("a.jpg")));
    }
}
