/*
 * JPA entity mapped to table FAKTURY in schema APP, one object per row. It links to one Klienci
 * row through the ID_KLIENTA column and reads back the FakturyPozycje rows whose faktury field
 * points at it. Every setter except setFakturyPozycjeList passes the old and new value to one
 * shared PropertyChangeSupport, so registered listeners see each edit. Equality and hashing rest
 * only on id, which the database fills on insert unless it is set by hand.
 */
package calriLin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * klasa FAKTURY
 *
 */
@Entity
@Table(name = "FAKTURY", catalog = "", schema = "APP")
@NamedQueries({
    // Each named query matches one field by equality against a parameter the caller binds;
    // findByIdKlienta compares the relation, so its parameter is a Klienci object, not a number.
    @NamedQuery(name = "Faktury.findAll", query = "SELECT f FROM Faktury f"),
    @NamedQuery(name = "Faktury.findById", query = "SELECT f FROM Faktury f WHERE f.id = :id"),
    @NamedQuery(name = "Faktury.findByIdKlienta", query = "SELECT f FROM Faktury f WHERE f.idKlienta = :idKlienta"),
    @NamedQuery(name = "Faktury.findByNr", query = "SELECT f FROM Faktury f WHERE f.nr = :nr"),
    @NamedQuery(name = "Faktury.findByDataWystaw", query = "SELECT f FROM Faktury f WHERE f.dataWystaw = :dataWystaw"),
    @NamedQuery(name = "Faktury.findByMiejsceWystaw", query = "SELECT f FROM Faktury f WHERE f.miejsceWystaw = :miejsceWystaw"),
    @NamedQuery(name = "Faktury.findByDataSprzedaz", query = "SELECT f FROM Faktury f WHERE f.dataSprzedaz = :dataSprzedaz"),
    @NamedQuery(name = "Faktury.findByDoZaplaty", query = "SELECT f FROM Faktury f WHERE f.doZaplaty = :doZaplaty"),
    @NamedQuery(name = "Faktury.findByFormaPlat", query = "SELECT f FROM Faktury f WHERE f.formaPlat = :formaPlat"),
    @NamedQuery(name = "Faktury.findByTerminPlat", query = "SELECT f FROM Faktury f WHERE f.terminPlat = :terminPlat"),
    @NamedQuery(name = "Faktury.findByUwagi", query = "SELECT f FROM Faktury f WHERE f.uwagi = :uwagi")})
public class Faktury implements Serializable {
    
    //wylapywanie zdarzen (notify)
    @Transient
    private PropertyChangeSupport zglaszanieZdarzenia = new PropertyChangeSupport(this);
    
    private static final long serialVersionUID = 1L;
    // Filled by the database identity column on insert, so on a new object it stays null until the
    // row is inserted, and equals and hashCode depend on it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID", nullable = false)
    private Integer id;
    // Owning side of the link to Klienci: ID_KLIENTA stores the referenced Klienci ID, and a null
    // value leaves the column empty.
    @JoinColumn(name = "ID_KLIENTA", referencedColumnName = "ID")
    @ManyToOne
    private Klienci idKlienta;
    @Column(name = "NR", length = 50)
    private String nr;
    // TemporalType.DATE keeps only the calendar date, so any time of day held in the Date is lost
    // on a round trip through the database.
    @Column(name = "DATA_WYSTAW")
    @Temporal(TemporalType.DATE)
    private Date dataWystaw;
    @Column(name = "MIEJSCE_WYSTAW", length = 250)
    private String miejsceWystaw;
    @Column(name = "DATA_SPRZEDAZ")
    @Temporal(TemporalType.DATE)
    private Date dataSprzedaz;
    // Precision 12 with scale 2 leaves ten digits before the decimal point and two after, so at
    // most 9999999999.99.
    @Column(name = "DO_ZAPLATY", precision = 12, scale = 2)
    private BigDecimal doZaplaty;
    @Column(name = "FORMA_PLAT", length = 50)
    private String formaPlat;
    @Column(name = "TERMIN_PLAT")
    @Temporal(TemporalType.DATE)
    private Date terminPlat;
    @Column(name = "UWAGI", length = 256)
    private String uwagi;
    // Inverse side: FakturyPozycje.faktury owns the ID_FAKTURY column, so only changes to that
    // field reach the database; editing this list alone does not.
    @OneToMany(mappedBy = "faktury")
    private List<FakturyPozycje> fakturyPozycjeList;
    // Has no mapping annotation, yet as a non-transient field under field access JPA still
    // persists it by default to a column named after the field.
    private String blokada;
    public final static String PROP_BLOKADA = "blokada";
    public String getBlokada() {
        return blokada;
    }
    public void setBlokada(String blokada) {
        String oldBlokada = this.blokada;
        this.blokada = blokada;
        // PropertyChangeSupport skips the event when old and new are equal and non-null, so
        // setting "x" twice notifies once, while null to null still fires.
        zglaszanieZdarzenia.firePropertyChange(PROP_BLOKADA, oldBlokada, blokada);
    } 
    
    //add property change listener and remove proeprty change listener
    public void addPropertyChangeListener(PropertyChangeListener listener){
        zglaszanieZdarzenia.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener){
        zglaszanieZdarzenia.removePropertyChangeListener(listener);
    }
    
    // No-argument constructor that JPA needs to create instances when loading rows.
    public Faktury() {
    }

    // Sets only the id, which is all equals and hashCode look at.
    public Faktury(Integer id) {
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

    public Klienci getIdKlienta() {
        return idKlienta;
    }

    public void setIdKlienta(Klienci idKlienta) {
        Klienci oldIdKlienta = this.idKlienta;
        this.idKlienta = idKlienta;
        zglaszanieZdarzenia.firePropertyChange("idKlienta", oldIdKlienta, idKlienta);
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        String oldNr = this.nr;
        this.nr = nr;
        zglaszanieZdarzenia.firePropertyChange("nr", oldNr, nr);
    }

    public Date getDataWystaw() {
        return dataWystaw;
    }

    public void setDataWystaw(Date dataWystaw) {
        Date oldDataWystaw = this.dataWystaw;
        this.dataWystaw = dataWystaw;
        zglaszanieZdarzenia.firePropertyChange("dataWystaw", oldDataWystaw, dataWystaw);
    }

    public String getMiejsceWystaw() {
        return miejsceWystaw;
    }

    public void setMiejsceWystaw(String miejsceWystaw) {
        String oldMiejsceWystaw = this.miejsceWystaw;
        this.miejsceWystaw = miejsceWystaw;
        zglaszanieZdarzenia.firePropertyChange("miejsceWystaw", oldMiejsceWystaw, miejsceWystaw);
    }

    public Date getDataSprzedaz() {
        return dataSprzedaz;
    }

    public void setDataSprzedaz(Date dataSprzedaz) {
        Date oldDataSprzedaz = this.dataSprzedaz;
        this.dataSprzedaz = dataSprzedaz;
        zglaszanieZdarzenia.firePropertyChange("dataSprzedaz", oldDataSprzedaz, dataSprzedaz);
    }

    public BigDecimal getDoZaplaty() {
        return doZaplaty;
    }

    public void setDoZaplaty(BigDecimal doZaplaty) {
        BigDecimal oldDoZaplaty = this.doZaplaty;
        this.doZaplaty = doZaplaty;
        zglaszanieZdarzenia.firePropertyChange("doZaplaty", oldDoZaplaty, doZaplaty);
    }

    public String getFormaPlat() {
        return formaPlat;
    }

    public void setFormaPlat(String formaPlat) {
        String oldFormaPlat = this.formaPlat;
        this.formaPlat = formaPlat;
        zglaszanieZdarzenia.firePropertyChange("formaPlat", oldFormaPlat, formaPlat);
    }

    public Date getTerminPlat() {
        return terminPlat;
    }

    public void setTerminPlat(Date terminPlat) {
        Date oldTerminPlat = this.terminPlat;
        this.terminPlat = terminPlat;
        zglaszanieZdarzenia.firePropertyChange("terminPlat", oldTerminPlat, terminPlat);
    }

    public String getUwagi() {
        return uwagi;
    }

    public void setUwagi(String uwagi) {
        String oldUwagi = this.uwagi;
        this.uwagi = uwagi;
        zglaszanieZdarzenia.firePropertyChange("uwagi", oldUwagi, uwagi);
    }

    public List<FakturyPozycje> getFakturyPozycjeList() {
        return fakturyPozycjeList;
    }

    // Unlike the other setters it fires no event; it only replaces the list reference this object
    // holds.
    public void setFakturyPozycjeList(List<FakturyPozycje> fakturyPozycjeList) {
        this.fakturyPozycjeList = fakturyPozycjeList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash comes from id alone, so every object with a null id hashes to 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Faktury)) {
            return false;
        }
        Faktury other = (Faktury) object;
        // Equal when both ids are null or both are equal: two new objects with null ids compare
        // equal, and two objects with id 5 are equal whatever their other fields hold.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prefix is fixed text and does not follow the class's package.
        return "desktopapplication2.Faktury[id=" + id + "]";
    }

}
