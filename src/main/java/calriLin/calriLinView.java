/*
 * The application's main frame: opens the calriLinPU persistence unit, holds the Plik menu and three
 * tabs, Faktury (invoices with their line items), Klienci (the buyers) and Ustawienia (the firm's
 * own data and invoice numbering), and draws the selected invoice into a PNG image. All changes go
 * through one EntityManager, each in its own transaction, after which the lists are read anew.
 */
package calriLin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * Glowne okno aplikacji.
 */
public class calriLinView extends FrameView {

    /**
     * The one EntityManager used for the window's whole life. Every query and every transaction
     * goes through it, so each invoice, client and settings object the tabs show belongs to its
     * persistence context.
     */
    final EntityManager em = Persistence.createEntityManagerFactory("calriLinPU").createEntityManager();
    final JTabbedPane zakladki = new JTabbedPane();

    // Klienci
    List<Klienci> klienci = new ArrayList<>();
    /**
     * Starts as a new Klienci without an id, so pressing Zapisz before choosing a row inserts a
     * new client rather than updating one.
     */
    Klienci wybranyKlient = new Klienci();
    final JTable klienciTabela = tabela("Nazwa", "NIP", "Miasto");
    final JTextField klientNazwa = new JTextField(), klientNip = new JTextField(), klientAdres = new JTextField(),
            klientPoczta = new JTextField(), klientMiasto = new JTextField();

    // Ustawienia
    final JTextField firmaNip = new JTextField(), firmaNazwa = new JTextField(), firmaAdres = new JTextField(),
            firmaPoczta = new JTextField(), firmaMiasto = new JTextField(), firmaBank = new JTextField(),
            wystawcaFaktury = new JTextField(), prefixNr = new JTextField(), ostatniNr = new JTextField(),
            sufixNr = new JTextField();

    // Faktury
    List<Faktury> faktury = new ArrayList<>();
    /**
     * Null means no invoice is chosen. zablokowana() treats null as locked, so the invoice editing
     * controls stay disabled until a row is picked or Nowa is pressed.
     */
    Faktury biezaca;
    /**
     * Holds the number nowaFaktura proposed. It is written to ostatniNr only when that invoice is
     * saved, and pokazFakture resets it to null.
     */
    Integer nowyNumer;
    /**
     * Saved lines already taken out of the current invoice's list. They are removed from the
     * database at the next save or delete of the invoice, and pokazFakture discards them when
     * another invoice is shown.
     */
    final List<FakturyPozycje> usunietePozycje = new ArrayList<>();
    final JTable fakturyTabela = tabela("Nr", "Klient", "Data wystawienia", "Do zapłaty", "Zablokowana");
    final JComboBox<Klienci> klientFaktury = new JComboBox<>();
    final JTextField nr = new JTextField(), dataWystaw = new JTextField(), miejsceWystaw = new JTextField(),
            dataSprzedaz = new JTextField(), formaPlat = new JTextField(), terminPlat = new JTextField(),
            uwagi = new JTextField(), doZaplaty = new JTextField();

    /**
     * Reads rows straight from biezaca's line list rather than from a copy. Code that adds or
     * removes lines in that list must fire a table event, as dodajPozycje and usunPozycje do.
     */
    final AbstractTableModel pozycjeModel = new AbstractTableModel() {
        final String[] kolumny = {"Opis usługi", "PKWiU", "Ilość", "J.m.", "Stawka VAT (%)", "Cena netto",
            "Wartość netto", "VAT", "Brutto"};

        public int getRowCount() { return biezaca == null ? 0 : biezaca.getFakturyPozycjeList().size(); }
        public int getColumnCount() { return kolumny.length; }
        @Override
        public String getColumnName(int c) { return kolumny[c]; }
        @Override
        public boolean isCellEditable(int r, int c) { return c < 6 && !zablokowana(); }

        public Object getValueAt(int r, int c) {
            FakturyPozycje p = biezaca.getFakturyPozycjeList().get(r);
            Object[] w = {p.getOpisUslugi(), p.getPkwiu(), p.getIlosc(), p.getJm(), p.getStawkaVat(), p.getCenaNetto(),
                p.getWartoscNetto(), p.getWartoscVAT(), p.getWartoscBrutto()};
            return w[c];
        }

        @Override
        public void setValueAt(Object wartosc, int r, int c) {
            // setValueAt can be called without the table checking first, so the lock and the
            // column limit are checked again here.
            if (!isCellEditable(r, c)) {
                return;
            }
            FakturyPozycje p = biezaca.getFakturyPozycjeList().get(r);
            // A null cell value becomes "" and is trimmed. For the number columns the empty string
            // then fails to parse, so the old value stays and the user gets a message.
            String s = nz(wartosc).trim();
            try {
                switch (c) {
                    case 0 -> p.setOpisUslugi(s);
                    case 1 -> p.setPkwiu(s);
                    case 2 -> p.setIlosc(Integer.valueOf(s));
                    case 3 -> p.setJm(s);
                    case 4 -> p.setStawkaVat(Integer.valueOf(s));
                    // Only column 5 reaches this branch, because isCellEditable refuses c >= 6.
                    // The price is rounded to two places half-up, so "12.345" is stored as 12.35.
                    default -> p.setCenaNetto(new BigDecimal(s).setScale(2, RoundingMode.HALF_UP));
                }
            } catch (NumberFormatException | ArithmeticException e) {
                komunikat("To nie jest poprawna liczba: " + s);
            }
            // The row is refreshed even after a parse failure, so the cell shows the stored value
            // again instead of the rejected text.
            fireTableRowsUpdated(r, r);
        }
    };

    final JTable pozycjeTabela = new JTable(pozycjeModel);
    final JButton zapiszFakture = przycisk("Zapisz", this::zapiszFakture), usunFakture = przycisk("Usuń", this::usunFakture),
            zablokuj = przycisk("Zablokuj", this::zablokuj), dodajPozycje = przycisk("Dodaj pozycję", this::dodajPozycje),
            usunPozycje = przycisk("Usuń pozycję", () -> usunPozycje(pozycjeTabela.getSelectedRow()));
    /**
     * The controls ustawBlokade enables or disables together. The Nowa button is not among them,
     * so a new invoice can always be started.
     */
    final JComponent[] edycjaFaktury = {klientFaktury, nr, dataWystaw, miejsceWystaw, dataSprzedaz, formaPlat, terminPlat,
            uwagi, zapiszFakture, usunFakture, zablokuj, dodajPozycje, usunPozycje};

    // Each line is computed again when its quantity, rate or net price changes.
    final PropertyChangeListener sluchaczPozycji = e -> {
        // Only these three inputs change the computed amounts. Edits to the description, PKWiU or
        // unit trigger no recalculation.
        if (List.of("ilosc", "stawkaVat", "cenaNetto").contains(e.getPropertyName())) {
            przelicz((FakturyPozycje) e.getSource());
        }
    };
    final PropertyChangeListener sluchaczFaktury = e -> {
        // A change to blokada re-runs the enable/disable pass. A change to doZaplaty, which sumuj
        // sets, is copied into the read-only total field.
        if (Faktury.PROP_BLOKADA.equals(e.getPropertyName())) {
            ustawBlokade();
        } else if ("doZaplaty".equals(e.getPropertyName())) {
            doZaplaty.setText(nz(e.getNewValue()));
        }
    };

    /**
     * Builds the menu and the three tabs, then loads the data. biezaca is still null here, so
     * ustawBlokade leaves the invoice editor disabled.
     */
    public calriLinView(SingleFrameApplication app) {
        super(app);
        JMenu plik = new JMenu("Plik");
        JMenuItem png = new JMenuItem("Zapisz fakturę jako PNG…");
        png.addActionListener(e -> zapiszPngZWyborem());
        plik.add(png);
        plik.addSeparator();
        plik.add(new JMenuItem(app.getContext().getActionMap().get("quit")));
        JMenuBar menu = new JMenuBar();
        menu.add(plik);
        setMenuBar(menu);

        DefaultListCellRenderer wyglad = new DefaultListCellRenderer();
        // Shows the client's name instead of Klienci.toString. A null entry, meaning no client, is
        // drawn as an empty cell.
        klientFaktury.setRenderer((lista, k, i, wybrany, fokus) ->
                wyglad.getListCellRendererComponent(lista, k == null ? "" : k.getNazwa(), i, wybrany, fokus));
        // Read-only because the total is always computed by sumuj from the lines' gross values.
        doZaplaty.setEditable(false);
        JPanel fakturaForm = formularz("Klient", klientFaktury, "Nr", nr, "Data wystawienia (rrrr-mm-dd)", dataWystaw,
                "Miejsce wystawienia", miejsceWystaw, "Data sprzedaży (rrrr-mm-dd)", dataSprzedaz, "Forma płatności", formaPlat,
                "Termin płatności (rrrr-mm-dd)", terminPlat, "Uwagi", uwagi, "Do zapłaty", doZaplaty);
        JPanel fakturaPrzyciski = new JPanel();
        fakturaPrzyciski.add(przycisk("Nowa", this::nowaFaktura));
        for (JButton b : new JButton[]{zapiszFakture, usunFakture, zablokuj, dodajPozycje, usunPozycje}) {
            fakturaPrzyciski.add(b);
        }
        pozycjeTabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        for (JTable t : new JTable[]{pozycjeTabela, fakturyTabela, klienciTabela}) {
            t.setPreferredScrollableViewportSize(new Dimension(900, 150));
        }
        JPanel faktura = new JPanel(new BorderLayout());
        faktura.add(fakturaForm, BorderLayout.NORTH);
        faktura.add(new JScrollPane(pozycjeTabela));
        faktura.add(fakturaPrzyciski, BorderLayout.SOUTH);
        // A selected row index is used directly as an index into faktury. This holds because
        // wczytaj adds the table rows in list order and no sorter is set.
        wybor(fakturyTabela, i -> pokazFakture(faktury.get(i)));
        zakladki.addTab("Faktury", new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(fakturyTabela), faktura));

        wybor(klienciTabela, i -> pokazKlienta(klienci.get(i)));
        JPanel klientPrzyciski = new JPanel();
        // Shows an empty unsaved client; Zapisz then persists it as a new row.
        klientPrzyciski.add(przycisk("Nowy", () -> pokazKlienta(new Klienci())));
        klientPrzyciski.add(przycisk("Zapisz", this::zapiszKlienta));
        klientPrzyciski.add(przycisk("Usuń", this::usunKlienta));
        JPanel klient = new JPanel(new BorderLayout());
        klient.add(formularz("Nazwa", klientNazwa, "NIP", klientNip, "Adres", klientAdres, "Kod pocztowy", klientPoczta,
                "Miasto", klientMiasto), BorderLayout.NORTH);
        klient.add(klientPrzyciski, BorderLayout.SOUTH);
        zakladki.addTab("Klienci", new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(klienciTabela), klient));

        JPanel ustawienia = new JPanel(new BorderLayout());
        ustawienia.add(formularz("NIP firmy", firmaNip, "Nazwa firmy", firmaNazwa, "Adres", firmaAdres,
                "Kod pocztowy", firmaPoczta, "Miasto", firmaMiasto, "Konto bankowe", firmaBank,
                "Wystawca faktury", wystawcaFaktury, "Prefiks numeru", prefixNr, "Ostatni numer", ostatniNr,
                "Sufiks numeru", sufixNr), BorderLayout.NORTH);
        JPanel ustawieniaPrzyciski = new JPanel();
        ustawieniaPrzyciski.add(przycisk("Zapisz", this::zapiszUstawienia));
        ustawienia.add(ustawieniaPrzyciski, BorderLayout.SOUTH);
        zakladki.addTab("Ustawienia", ustawienia);

        setComponent(zakladki);
        // Must come after the tabs are built, because it fills the tables, the client combo and
        // the settings fields.
        wczytaj();
        ustawBlokade();
    }

    /** Reads clients, invoices and settings anew from the database into the tabs. */
    final void wczytaj() {
        klienci = em.createNamedQuery("Klienci.findAll", Klienci.class).getResultList();
        DefaultTableModel m = (DefaultTableModel) klienciTabela.getModel();
        // Clearing the rows also clears the selection. wybor ignores a selected row of -1, so no
        // show call fires during the reload.
        m.setRowCount(0);
        for (Klienci k : klienci) {
            m.addRow(new Object[]{k.getNazwa(), k.getNip(), k.getMiasto()});
        }
        // Keeps the combo's chosen client across the reload. indexOf relies on Klienci.equals,
        // which compares ids, and returns -1 when the client is gone or nothing was chosen, which
        // clears the selection.
        Object wybrany = klientFaktury.getSelectedItem();
        klientFaktury.setModel(new DefaultComboBoxModel<>(klienci.toArray(new Klienci[0])));
        klientFaktury.setSelectedIndex(klienci.indexOf(wybrany));

        faktury = em.createNamedQuery("Faktury.findAll", Faktury.class).getResultList();
        m = (DefaultTableModel) fakturyTabela.getModel();
        m.setRowCount(0);
        for (Faktury f : faktury) {
            m.addRow(new Object[]{f.getNr(), f.getIdKlienta() == null ? "" : f.getIdKlienta().getNazwa(),
                data(f.getDataWystaw()), f.getDoZaplaty(), zablokowana(f) ? "tak" : ""});
        }

        // When row 1 of Ustawienia does not exist yet, an unsaved Ustawienia(1) fills the settings
        // fields.
        Ustawienia u = ustawieniaLubPuste();
        JTextField[] pola = {firmaNip, firmaNazwa, firmaAdres, firmaPoczta, firmaMiasto, firmaBank, wystawcaFaktury,
            prefixNr, ostatniNr, sufixNr};
        Object[] wartosci = {u.getFirmaNip(), u.getFirmaNazwa(), u.getFirmaAdres(), u.getFirmaPoczta(),
            u.getFirmaMiasto(), u.getFirmaBank(), u.getWystawcaFaktury(), u.getPrefixNr(), u.getOstatniNr(), u.getSufixNr()};
        // pola and wartosci are matched by position, so both arrays must keep the same order and
        // length.
        for (int i = 0; i < pola.length; i++) {
            pola[i].setText(nz(wartosci[i]));
        }
    }

    /**
     * Runs the work in one transaction and reads the lists anew. When the database refuses, the
     * transaction is rolled back, the user sees the given message and false is returned.
     */
    boolean transakcja(String blad, Runnable praca) {
        // Every database change in the window passes through here. On success the lists are
        // reloaded, so the tables show what was committed.
        try {
            em.getTransaction().begin();
            praca.run();
            em.getTransaction().commit();
            wczytaj();
            return true;
        } catch (RuntimeException e) {
            // A failed commit may already have ended the transaction, so rollback is attempted
            // only while it is still active.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            // Detaches everything so that half-applied changes do not linger in the context. The
            // forms are then reset, because the objects they pointed at are no longer managed.
            em.clear();
            wczytaj();
            pokazKlienta(new Klienci());
            wyczyscFakture();
            komunikat(blad);
            return false;
        }
    }

    void komunikat(String tekst) {
        JOptionPane.showMessageDialog(getFrame(), tekst);
    }

    // ----- Klienci -----

    void pokazKlienta(Klienci k) {
        wybranyKlient = k;
        klientNazwa.setText(nz(k.getNazwa()));
        klientNip.setText(nz(k.getNip()));
        klientAdres.setText(nz(k.getAdres()));
        klientPoczta.setText(nz(k.getPoczta()));
        klientMiasto.setText(nz(k.getMiasto()));
    }

    /**
     * Only the name is required. Other empty fields are stored as null, because tekst returns null
     * for blank text.
     */
    boolean zapiszKlienta() {
        if (tekst(klientNazwa) == null) {
            komunikat("Klient musi mieć nazwę.");
            return false;
        }
        Klienci k = wybranyKlient;
        return transakcja("Nie udało się zapisać klienta.", () -> {
            k.setNazwa(tekst(klientNazwa));
            k.setNip(tekst(klientNip));
            k.setAdres(tekst(klientAdres));
            k.setPoczta(tekst(klientPoczta));
            k.setMiasto(tekst(klientMiasto));
            // A client with no id is new and is persisted; its IDENTITY id is assigned when it is
            // inserted. A client that has an id is merged.
            if (k.getId() == null) {
                em.persist(k);
            } else {
                em.merge(k);
            }
        });
    }

    boolean usunKlienta() {
        Klienci k = wybranyKlient;
        // An unsaved client is not deleted and gets no message. remove needs a managed instance,
        // hence the merge first. Any failure, whatever its cause, shows the message about existing
        // invoices.
        if (k.getId() == null || !transakcja("Nie można usunąć klienta, na którego są wystawione faktury.",
                () -> em.remove(em.merge(k)))) {
            return false;
        }
        // Runs only after a successful delete, so the form no longer shows the removed client.
        pokazKlienta(new Klienci());
        return true;
    }

    // ----- Ustawienia -----

    /** Row 1 of Ustawienia, or null when there is none yet. */
    Ustawienia ustawienia() {
        // Settings live in one row with id 1, and only that row is ever read.
        List<Ustawienia> u = em.createNamedQuery("Ustawienia.findById", Ustawienia.class).setParameter("id", 1).getResultList();
        return u.isEmpty() ? null : u.get(0);
    }

    Ustawienia ustawieniaLubPuste() {
        Ustawienia u = ustawienia();
        // The blank Ustawienia(1) is not persisted. It only lets readers avoid null checks.
        return u == null ? new Ustawienia(1) : u;
    }

    /** Within a transaction: row 1 of Ustawienia, created when missing. */
    Ustawienia ustawieniaDoZapisu() {
        // Called from inside transakcja work, so a missing row is created in the same commit as
        // the values set on it.
        Ustawienia u = ustawienia();
        if (u == null) {
            u = new Ustawienia(1);
            em.persist(u);
        }
        return u;
    }

    boolean zapiszUstawienia() {
        Integer ostatni;
        try {
            // Parsed before the transaction, so a non-numeric value is refused without touching
            // the database. An empty field stores null, which nowaFaktura treats as 0.
            ostatni = tekst(ostatniNr) == null ? null : Integer.valueOf(tekst(ostatniNr));
        } catch (NumberFormatException e) {
            komunikat("Ostatni numer musi być liczbą całkowitą.");
            return false;
        }
        return transakcja("Nie udało się zapisać ustawień.", () -> {
            Ustawienia u = ustawieniaDoZapisu();
            u.setFirmaNip(tekst(firmaNip));
            u.setFirmaNazwa(tekst(firmaNazwa));
            u.setFirmaAdres(tekst(firmaAdres));
            u.setFirmaPoczta(tekst(firmaPoczta));
            u.setFirmaMiasto(tekst(firmaMiasto));
            u.setFirmaBank(tekst(firmaBank));
            u.setWystawcaFaktury(tekst(wystawcaFaktury));
            u.setPrefixNr(tekst(prefixNr));
            u.setOstatniNr(ostatni);
            u.setSufixNr(tekst(sufixNr));
        });
    }

    // ----- Faktury -----

    boolean zablokowana() {
        return biezaca == null || zablokowana(biezaca);
    }

    static boolean zablokowana(Faktury f) {
        // Any non-empty blokada value counts as locked; zablokuj stores "T".
        return !nz(f.getBlokada()).isEmpty();
    }

    void ustawBlokade() {
        for (JComponent c : edycjaFaktury) {
            c.setEnabled(!zablokowana());
        }
    }

    void pokazFakture(Faktury f) {
        // Detaches the listener from the previous invoice so its later events do not rewrite this
        // form.
        if (biezaca != null) {
            biezaca.removePropertyChangeListener(sluchaczFaktury);
        }
        biezaca = f;
        nowyNumer = null;
        usunietePozycje.clear();
        // A new Faktury may have a null line list. Giving it an empty list lets the table model,
        // dodajPozycje and sumuj use it without null checks.
        if (f.getFakturyPozycjeList() == null) {
            f.setFakturyPozycjeList(new ArrayList<>());
        }
        f.addPropertyChangeListener(sluchaczFaktury);
        for (FakturyPozycje p : f.getFakturyPozycjeList()) {
            // Removing before adding keeps a line from getting the listener twice when the same
            // invoice is shown again.
            p.removePropertyChangeListener(sluchaczPozycji);
            p.addPropertyChangeListener(sluchaczPozycji);
        }
        // Yields -1 and an empty combo when the invoice has no client.
        klientFaktury.setSelectedIndex(klienci.indexOf(f.getIdKlienta()));
        nr.setText(nz(f.getNr()));
        dataWystaw.setText(data(f.getDataWystaw()));
        miejsceWystaw.setText(nz(f.getMiejsceWystaw()));
        dataSprzedaz.setText(data(f.getDataSprzedaz()));
        formaPlat.setText(nz(f.getFormaPlat()));
        terminPlat.setText(data(f.getTerminPlat()));
        uwagi.setText(nz(f.getUwagi()));
        doZaplaty.setText(nz(f.getDoZaplaty()));
        pozycjeModel.fireTableDataChanged();
        ustawBlokade();
    }

    /** A new invoice numbered prefixNr + (ostatniNr + 1) + sufixNr from Ustawienia row 1. */
    void nowaFaktura() {
        Ustawienia u = ustawieniaLubPuste();
        // For example, with ostatniNr 41, prefix "FV/" and suffix "/A", the new number is 42 and
        // nr becomes "FV/42/A". A null ostatniNr gives 1.
        int numer = (u.getOstatniNr() == null ? 0 : u.getOstatniNr()) + 1;
        Faktury f = new Faktury();
        f.setNr(nz(u.getPrefixNr()) + numer + nz(u.getSufixNr()));
        pokazFakture(f);
        // Set after pokazFakture, which resets nowyNumer. Until the invoice is saved, ostatniNr is
        // unchanged, so pressing Nowa again proposes the same number.
        nowyNumer = numer;
    }

    boolean odmowBlokada() {
        if (zablokowana()) {
            komunikat(biezaca == null ? "Nie wybrano faktury." : "Faktura jest zablokowana.");
            return true;
        }
        return false;
    }

    boolean zapiszFakture() {
        if (odmowBlokada()) {
            return false;
        }
        Klienci k = (Klienci) klientFaktury.getSelectedItem();
        if (k == null) {
            komunikat("Wybierz klienta faktury.");
            return false;
        }
        // All three dates are parsed before the transaction, so one bad date refuses the whole
        // save with no database change. An empty field stores null.
        Date[] daty = new Date[3];
        try {
            daty[0] = data(dataWystaw);
            daty[1] = data(dataSprzedaz);
            daty[2] = data(terminPlat);
        } catch (ParseException e) {
            komunikat("Nieprawidłowa data, wpisz ją jako rrrr-mm-dd.");
            return false;
        }
        Faktury f = biezaca;
        return transakcja("Nie udało się zapisać faktury.", () -> {
            f.setIdKlienta(k);
            // Taken from the field, so the user may change the proposed number before saving.
            f.setNr(tekst(nr));
            f.setDataWystaw(daty[0]);
            f.setMiejsceWystaw(tekst(miejsceWystaw));
            f.setDataSprzedaz(daty[1]);
            f.setFormaPlat(tekst(formaPlat));
            f.setTerminPlat(daty[2]);
            f.setUwagi(tekst(uwagi));
            // Only an invoice without an id is persisted. One that already has an id is not
            // persisted again.
            if (f.getId() == null) {
                em.persist(f);
            }
            // Lines added since the last save have no id and are persisted one by one here.
            for (FakturyPozycje p : f.getFakturyPozycjeList()) {
                if (p.getId() == null) {
                    em.persist(p);
                }
            }
            // Saved lines the user removed are deleted in the same commit as the invoice changes.
            usunietePozycje.forEach(em::remove);
            usunietePozycje.clear();
            // Only an invoice started with Nowa advances ostatniNr, and it does so in the same
            // commit as the invoice itself.
            if (nowyNumer != null) {
                ustawieniaDoZapisu().setOstatniNr(nowyNumer);
                nowyNumer = null;
            }
        });
    }

    boolean usunFakture() {
        if (odmowBlokada()) {
            return false;
        }
        Faktury f = biezaca;
        // An unsaved invoice has nothing in the database, so the form is simply cleared. For a
        // saved one, removed and current saved lines are deleted before the invoice.
        if (f.getId() != null && !transakcja("Nie udało się usunąć faktury.", () -> {
            usunietePozycje.forEach(em::remove);
            f.getFakturyPozycjeList().stream().filter(p -> p.getId() != null).forEach(em::remove);
            em.remove(f);
        })) {
            return false;
        }
        wyczyscFakture();
        return true;
    }

    void wyczyscFakture() {
        // Showing a blank invoice empties the fields and detaches the listener from the old one.
        // Setting biezaca to null afterwards makes ustawBlokade disable editing.
        pokazFakture(new Faktury());
        biezaca = null;
        ustawBlokade();
    }

    boolean zablokuj() {
        Faktury f = biezaca;
        // The form is saved first, and the lock is set only if that save succeeded. The lock is
        // then set in a second transaction.
        return zapiszFakture() && transakcja("Nie udało się zablokować faktury.", () -> f.setBlokada("T"));
    }

    void dodajPozycje() {
        if (odmowBlokada()) {
            return;
        }
        FakturyPozycje p = new FakturyPozycje();
        // The back link lets przelicz total the right invoice through p.getFaktury().
        p.setFaktury(biezaca);
        p.addPropertyChangeListener(sluchaczPozycji);
        biezaca.getFakturyPozycjeList().add(p);
        pozycjeModel.fireTableDataChanged();
    }

    void usunPozycje(int i) {
        // i is -1 when no line is selected.
        if (odmowBlokada() || i < 0) {
            return;
        }
        // New lines all compare equal, so the line is removed by its index.
        FakturyPozycje p = biezaca.getFakturyPozycjeList().remove(i);
        p.removePropertyChangeListener(sluchaczPozycji);
        if (p.getId() != null) {
            usunietePozycje.add(p);
        }
        // The total is recomputed at once, since the removed line no longer counts.
        sumuj(biezaca);
        pozycjeModel.fireTableDataChanged();
    }

    /** wartoscNetto = cenaNetto * ilosc, wartoscVat = netto * stawkaVat / 100, brutto = netto + VAT. */
    void przelicz(FakturyPozycje p) {
        // Null price or quantity counts as 0. For example, 12.35 × 3 = 37.05 net; at rate 23,
        // 37.05 × 23 / 100 = 8.5215, rounded to 8.52 VAT, and the gross is 45.57.
        BigDecimal netto = zero(p.getCenaNetto()).multiply(BigDecimal.valueOf(p.getIlosc() == null ? 0 : p.getIlosc()))
                .setScale(2, RoundingMode.HALF_UP);
        BigDecimal vat = netto.multiply(BigDecimal.valueOf(p.getStawkaVat() == null ? 0 : p.getStawkaVat()))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        p.setWartoscNetto(netto);
        p.setWartoscVat(vat);
        p.setWartoscBrutto(netto.add(vat));
        sumuj(p.getFaktury());
    }

    static void sumuj(Faktury f) {
        // Scale 2, so an invoice without lines shows a total of 0.00 rather than 0.
        BigDecimal suma = BigDecimal.ZERO.setScale(2);
        for (FakturyPozycje p : f.getFakturyPozycjeList()) {
            suma = suma.add(zero(p.getWartoscBrutto()));
        }
        f.setDoZaplaty(suma);
    }

    // ----- PNG -----

    void zapiszPngZWyborem() {
        if (biezaca == null) {
            komunikat("Nie wybrano faktury.");
            return;
        }
        JFileChooser wybor = new JFileChooser();
        ExtensionFileFilter filtr = new ExtensionFileFilter();
        wybor.setFileFilter(filtr);
        if (wybor.showSaveDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
            File plik = wybor.getSelectedFile();
            // When the filter does not accept the chosen file, ".png" is appended to its path.
            zapiszPng(filtr.accept(plik) ? plik : new File(plik.getPath() + ".png"));
        }
    }

    /** Draws the current invoice on a white A4-shaped image and writes it to the file as PNG. */
    boolean zapiszPng(File plik) {
        Faktury f = biezaca;
        if (f == null) {
            komunikat("Nie wybrano faktury.");
            return false;
        }
        Ustawienia u = ustawieniaLubPuste();
        Klienci k = f.getIdKlienta() == null ? new Klienci() : f.getIdKlienta();
        BufferedImage obraz = new BufferedImage(794, 1123, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = obraz.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, obraz.getWidth(), obraz.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        g.drawString("Faktura VAT nr " + nz(f.getNr()), 40, 50);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        wiersze(g, 480, 80, "Data wystawienia: " + data(f.getDataWystaw()), "Miejsce wystawienia: " + nz(f.getMiejsceWystaw()),
                "Data sprzedaży: " + data(f.getDataSprzedaz()));
        wiersze(g, 40, 150, "Sprzedawca:", u.getFirmaNazwa(), u.getFirmaAdres(), nz(u.getFirmaPoczta()) + " " + nz(u.getFirmaMiasto()),
                "NIP: " + nz(u.getFirmaNip()), "Bank: " + nz(u.getFirmaBank()));
        wiersze(g, 420, 150, "Nabywca:", k.getNazwa(), k.getAdres(), nz(k.getPoczta()) + " " + nz(k.getMiasto()),
                "NIP: " + nz(k.getNip()));
        // These are the left edges of the ten table columns. komorki reads as many values as there
        // are entries here, so every call passes ten values.
        int[] x = {40, 70, 290, 360, 405, 445, 515, 595, 640, 705};
        Object[] naglowki = {"Lp.", "Opis usługi", "PKWiU", "Ilość", "J.m.", "Cena netto", "Wartość netto", "VAT %", "VAT", "Brutto"};
        int y = 280;
        komorki(g, x, y, naglowki);
        g.drawLine(40, y + 5, 754, y + 5);
        BigDecimal[] sumy = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        List<FakturyPozycje> pozycje = f.getFakturyPozycjeList() == null ? List.of() : f.getFakturyPozycjeList();
        for (int i = 0; i < pozycje.size(); i++) {
            FakturyPozycje p = pozycje.get(i);
            String opis = nz(p.getOpisUslugi());
            // y grows by 18 pixels per line. The description is cut to 36 characters so it does
            // not run into the PKWiU column.
            komorki(g, x, y += 18, i + 1, opis.length() > 36 ? opis.substring(0, 36) : opis, p.getPkwiu(), p.getIlosc(),
                    p.getJm(), p.getCenaNetto(), p.getWartoscNetto(), p.getStawkaVat(), p.getWartoscVAT(), p.getWartoscBrutto());
            sumy[0] = sumy[0].add(zero(p.getWartoscNetto()));
            sumy[1] = sumy[1].add(zero(p.getWartoscVAT()));
            sumy[2] = sumy[2].add(zero(p.getWartoscBrutto()));
        }
        g.drawLine(40, y + 5, 754, y + 5);
        // The summed net, VAT and gross values go under their own columns. The empty strings fill
        // the other seven positions.
        komorki(g, x, y += 20, "", "", "", "", "", "Razem:", sumy[0], "", sumy[1], sumy[2]);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        // Prints the stored doZaplaty rather than the sums just drawn.
        g.drawString("Do zapłaty: " + nz(f.getDoZaplaty()) + " zł", 40, y += 40);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        wiersze(g, 40, y + 25, "Forma płatności: " + nz(f.getFormaPlat()), "Termin płatności: " + data(f.getTerminPlat()),
                "Uwagi: " + nz(f.getUwagi()), "", "Wystawca faktury: " + nz(u.getWystawcaFaktury()));
        g.dispose();
        // Closes the stream whether or not the write succeeds.
        try (OutputStream wyjscie = new FileOutputStream(plik)) {
            ImageIO.write(obraz, "png", wyjscie);
            return true;
        } catch (IOException e) {
            komunikat("Nie można zapisać pliku " + plik + ".");
            return false;
        }
    }

    /**
     * Draws each text 16 pixels below the previous one. A null is drawn as empty text, so a
     * missing value still takes up its line.
     */
    static void wiersze(Graphics2D g, int x, int y, Object... teksty) {
        for (Object t : teksty) {
            g.drawString(nz(t), x, y);
            y += 16;
        }
    }

    /**
     * teksty must have at least x.length entries; fewer would throw
     * ArrayIndexOutOfBoundsException.
     */
    static void komorki(Graphics2D g, int[] x, int y, Object... teksty) {
        for (int i = 0; i < x.length; i++) {
            g.drawString(nz(teksty[i]), x[i], y);
        }
    }

    // ----- pomocnicze -----

    static JTable tabela(String... kolumny) {
        // The list tables are read-only; editing happens in the forms below them.
        JTable t = new JTable(new DefaultTableModel(kolumny, 0) {
            @Override
            public boolean isCellEditable(int r, int c) {
                return false;
            }
        });
        t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return t;
    }

    static void wybor(JTable t, java.util.function.IntConsumer akcja) {
        t.getSelectionModel().addListSelectionListener(e -> {
            // Events fired while the selection is still changing are skipped, so the action runs
            // once per change. A cleared selection, row -1, is ignored.
            if (!e.getValueIsAdjusting() && t.getSelectedRow() >= 0) {
                akcja.accept(t.getSelectedRow());
            }
        });
    }

    static JButton przycisk(String napis, Runnable akcja) {
        JButton b = new JButton(napis);
        b.addActionListener(e -> akcja.run());
        return b;
    }

    /** A two-column form of label and field pairs. */
    static JPanel formularz(Object... pary) {
        // Zero rows means as many rows as needed, with two columns. Strings become labels and
        // every other item is added as the field.
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        for (Object o : pary) {
            p.add(o instanceof String ? new JLabel((String) o) : (Component) o);
        }
        return p;
    }

    static String nz(Object o) {
        return o == null ? "" : o.toString();
    }

    static BigDecimal zero(BigDecimal b) {
        return b == null ? BigDecimal.ZERO : b;
    }

    /** The field's trimmed text, or null when it is empty. */
    static String tekst(JTextField pole) {
        // Whitespace-only text also counts as empty.
        String s = pole.getText().trim();
        return s.isEmpty() ? null : s;
    }

    static SimpleDateFormat formatDaty() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Strict parsing refuses a month of 13 or a day of 32 instead of rolling it over into the
        // next month.
        f.setLenient(false);
        return f;
    }

    static String data(Date d) {
        return d == null ? "" : formatDaty().format(d);
    }

    /** The field's date, null when it is empty; text that is not a whole yyyy-MM-dd date is refused. */
    static Date data(JTextField pole) throws ParseException {
        String s = tekst(pole);
        ParsePosition pozycja = new ParsePosition(0);
        Date d = s == null ? null : formatDaty().parse(s, pozycja);
        // parse stops at the first character it cannot use. Trailing text leaves the index short
        // of the length, and a null result means nothing parsed, so both are refused.
        if (s != null && (d == null || pozycja.getIndex() < s.length())) {
            throw new ParseException(s, pozycja.getIndex());
        }
        return d;
    }
}
