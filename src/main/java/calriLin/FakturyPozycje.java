/*
 * JPA entity mapped to table FAKTURY_POZYCJE in schema APP; each row links to one Faktury through
 * ID_FAKTURY and is what Faktury's fakturyPozycjeList reads back. Besides quantity, unit, integer
 * VAT rate and net price it stores three amounts, wartoscNetto, wartoscVat and wartoscBrutto,
 * which nothing in this class derives from the other fields, so callers must compute and set them.
 * Every setter passes the old and new value to one shared PropertyChangeSupport so registered
 * listeners see each change. Equality and hashing rest only on the database-generated id.
 */
package calriLin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "FAKTURY_POZYCJE", catalog = "", schema = "APP")
@NamedQueries({
    // Each query filters on one field by equality; none covers the three stored amounts or the
    // parent Faktury.
    @NamedQuery(name = "FakturyPozycje.findAll", query = "SELECT f FROM FakturyPozycje f"),
    @NamedQuery(name = "FakturyPozycje.findById", query = "SELECT f FROM FakturyPozycje f WHERE f.id = :id"),
    @NamedQuery(name = "FakturyPozycje.findByOpisUslugi", query = "SELECT f FROM FakturyPozycje f WHERE f.opisUslugi = :opisUslugi"),
    @NamedQuery(name = "FakturyPozycje.findByPkwiu", query = "SELECT f FROM FakturyPozycje f WHERE f.pkwiu = :pkwiu"),
    @NamedQuery(name = "FakturyPozycje.findByIlosc", query = "SELECT f FROM FakturyPozycje f WHERE f.ilosc = :ilosc"),
    @NamedQuery(name = "FakturyPozycje.findByJm", query = "SELECT f FROM FakturyPozycje f WHERE f.jm = :jm"),
    @NamedQuery(name = "FakturyPozycje.findByStawkaVat", query = "SELECT f FROM FakturyPozycje f WHERE f.stawkaVat = :stawkaVat"),
    @NamedQuery(name = "FakturyPozycje.findByCenaNetto", query = "SELECT f FROM FakturyPozycje f WHERE f.cenaNetto = :cenaNetto")})
public class FakturyPozycje implements Serializable {
    
    //wylapywanie zdarzen (notify)
    @Transient
    private PropertyChangeSupport zglaszanieZdarzenia = new PropertyChangeSupport(this);
    
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID", nullable = false)
    private Integer id;
    @Column(name = "OPIS_USLUGI", length = 512)
    private String opisUslugi;
    @Column(name = "PKWIU", length = 50)
    private String pkwiu;
    @Column(name = "ILOSC")
    private Integer ilosc;
    @Column(name = "JM", length = 10)
    private String jm;
    // Held as a whole number, so a rate is stored without any fractional part.
    @Column(name = "STAWKA_VAT")
    private Integer stawkaVat;
    @Column(name = "CENA_NETTO", precision = 12, scale = 2)
    private BigDecimal cenaNetto;
    // Stored as given to setWartoscVat; no code here recomputes it when cenaNetto, ilosc or
    // stawkaVat change.
    @Column(name = "WARTOSC_VAT", precision = 12, scale = 2)
    private BigDecimal wartoscVat;
    @Column(name = "WARTOSC_BRUTTO", precision = 12, scale = 2)
    private BigDecimal wartoscBrutto;
    @Column(name = "WARTOSC_NETTO", precision = 12, scale = 2)
    private BigDecimal wartoscNetto;
    // Owning side of the Faktury relation: this field decides the ID_FAKTURY value written, and
    // setting it does not add this object to the parent's fakturyPozycjeList in memory.
    @JoinColumn(name = "ID_FAKTURY", referencedColumnName = "ID")
    @ManyToOne
    private Faktury faktury;
    
    // Event name spelled with upper-case VAT, unlike the field wartoscVat; listeners must compare
    // against this constant rather than the field name.
    public final static String PROP_WARTOSCVAT = "wartoscVAT";
    public BigDecimal getWartoscNetto() {
        return wartoscNetto;
    }
    public final static String PROP_wartoscBrutto = "wartoscBrutto";
    public BigDecimal getWartoscBrutto() {
        return wartoscBrutto;
    }
    public final static String PROP_WARTOSCNETTO = "wartoscNetto";

    public void setWartoscNetto(BigDecimal wartoscNetto) {
        BigDecimal oldWartoscNetto = this.wartoscNetto;
        this.wartoscNetto = wartoscNetto;
        // The event fires after the new value is stored, so a listener calling the getter during
        // the event already sees the new value.
        zglaszanieZdarzenia.firePropertyChange(PROP_WARTOSCNETTO, oldWartoscNetto, wartoscNetto);
    } 
    public void setWartoscBrutto(BigDecimal wartoscBrutto) {
        BigDecimal oldWartoscBrutto = this.wartoscBrutto;
        this.wartoscBrutto = wartoscBrutto;
        zglaszanieZdarzenia.firePropertyChange(PROP_wartoscBrutto, oldWartoscBrutto, wartoscBrutto);
    }              
    //V A T
   
    public BigDecimal getWartoscVAT(){
        return this.wartoscVat;
    }
    // Takes the value as passed, null included; the old value is captured first so the event can
    // report both.
    public void setWartoscVat(BigDecimal wartoscVat){
        BigDecimal oldWartoscVat = this.wartoscVat;
        this.wartoscVat = wartoscVat;
        zglaszanieZdarzenia.firePropertyChange(PROP_WARTOSCVAT, oldWartoscVat, wartoscVat );
    }
    
    // No-argument constructor that JPA uses when loading rows.
    public FakturyPozycje() {
    }

    // Sets only the id, which is all equals and hashCode look at.
    public FakturyPozycje(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        Integer oldId = this.id;
        this.id = id;
        zglaszanieZdarzenia.firePropertyChange("id", oldId, id);
    }

    public String getOpisUslugi() {
        return opisUslugi;
    }

    public void setOpisUslugi(String opisUslugi) {
        String oldOpisUslugi = this.opisUslugi;
        this.opisUslugi = opisUslugi;
        zglaszanieZdarzenia.firePropertyChange("opisUslugi", oldOpisUslugi, opisUslugi);
    }

    public String getPkwiu() {
        return pkwiu;
    }

    public void setPkwiu(String pkwiu) {
        String oldPkwiu = this.pkwiu;
        this.pkwiu = pkwiu;
        zglaszanieZdarzenia.firePropertyChange("pkwiu", oldPkwiu, pkwiu);
    }

    public Integer getIlosc() {
        return ilosc;
    }

    public void setIlosc(Integer ilosc) {
        Integer oldIlosc = this.ilosc;
        this.ilosc = ilosc;
        zglaszanieZdarzenia.firePropertyChange("ilosc", oldIlosc, ilosc);
    }

    public String getJm() {
        return jm;
    }

    public void setJm(String jm) {
        String oldJm = this.jm;
        this.jm = jm;
        zglaszanieZdarzenia.firePropertyChange("jm", oldJm, jm);
    }

    public Integer getStawkaVat() {
        return stawkaVat;
    }

    public void setStawkaVat(Integer stawkaVat) {
        Integer oldStawkaVat = this.stawkaVat;
        this.stawkaVat = stawkaVat;
        zglaszanieZdarzenia.firePropertyChange("stawkaVat", oldStawkaVat, stawkaVat);
    }

    public BigDecimal getCenaNetto() {
        return cenaNetto;
    }

    public void setCenaNetto(BigDecimal cenaNetto) {
        BigDecimal oldCenaNetto = this.cenaNetto;
        this.cenaNetto = cenaNetto;
        zglaszanieZdarzenia.firePropertyChange("cenaNetto", oldCenaNetto, cenaNetto);
    }

    public Faktury getFaktury() {
        return faktury;
    }

    // Changes only this side; the old and new parents' lists keep their contents unless the caller
    // edits them too.
    public void setFaktury(Faktury faktury) {
        Faktury oldFaktury = this.faktury;
        this.faktury = faktury;
        zglaszanieZdarzenia.firePropertyChange("faktury", oldFaktury, faktury);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash uses only id, so all unsaved items with a null id share hash 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof FakturyPozycje)) {
            return false;
        }
        FakturyPozycje other = (FakturyPozycje) object;
        // Same rule as Faktury.equals: equal ids, or both null, make two items equal, for example
        // two new items before insert.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "desktopapplication2.FakturyPozycje[id=" + id + "]";
    }
        //add property change listener and remove proeprty change listener
    public void addPropertyChangeListener(PropertyChangeListener listener){
        // One PropertyChangeSupport serves every setter in this class, so a listener added here
        // hears all of them for this one item.
        zglaszanieZdarzenia.addPropertyChangeListener(listener);
    }
    /**
     * Metoda wycofuje listener zdarzen.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener){
        zglaszanieZdarzenia.removePropertyChangeListener(listener);
    }

}
